/*
 * Wraps a fixed fragment as a no-argument function that always returns it.
 */
package com.obdario.sj.chat.fragment

import androidx.fragment.app.Fragment

class InlinedViewModelsFragmentLambda(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
