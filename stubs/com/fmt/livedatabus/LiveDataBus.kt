// Stands in for the LiveDataBus library (com.fmt.livedatabus), which no registry serves: keyed event channels
// built on LiveData, with the members as the app calls them. A channel does not replay its last value to an
// observer that comes later.
package com.fmt.livedatabus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

object LiveDataBus {
    private val channels = HashMap<String, Channel<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> with(key: String): Channel<T> = synchronized(channels) { channels.getOrPut(key) { Channel() } } as Channel<T>

    @JvmName("channel")
    fun with(key: String): Channel<Any?> = with<Any?>(key)

    class Channel<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val since = version
            super.observe(owner) { if (version > since) observer.onChanged(it) }
        }
    }
}
