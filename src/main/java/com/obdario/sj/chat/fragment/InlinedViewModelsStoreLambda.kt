/*
 * Turns a producer of a view-model store owner into a producer of its store, calling the producer
 * again on each invoke.
 */
package com.obdario.sj.chat.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class InlinedViewModelsStoreLambda(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
