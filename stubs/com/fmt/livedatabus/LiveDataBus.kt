// Stands in for the LiveDataBus library (com.fmt.livedatabus), which no registry serves: keyed event channels
// built on LiveData, with the members as the app calls them. A channel does not replay its last value to an
// observer that comes later.
package com.fmt.livedatabus

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class LiveDataBus {
    private val channels = HashMap<String, Channel<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @JvmName("b")
    fun <T> b(key: String): Channel<T> = synchronized(channels) { channels.getOrPut(key) { Channel() } } as Channel<T>

    @JvmName("channel")
    fun b(key: String): Channel<Any?> = b<Any?>(key)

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

        /** Posts from any thread. */
        fun a(value: T) = postValue(value)

        /** Sets at once on the main thread, posts from any other (IMCallBackManager calls it from a worker). */
        fun b(value: T) = if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)

        fun value(value: T) = postValue(value)
    }

    companion object {
        @JvmField
        val d = LiveDataBus()

        fun b(key: String): Channel<Any?> = d.b(key)

        fun with(key: String): Channel<Any?> = d.b(key)
    }
}
