/*
 * Supplies a new, empty MutableLiveData<Int> on each invocation, so no instance is shared.
 */
package com.obdario.sj.account.viewmodel

import androidx.lifecycle.MutableLiveData

object MutableLiveDataFactory : () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> {
        return MutableLiveData()
    }
}
