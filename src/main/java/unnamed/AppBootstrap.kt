package unnamed

import android.app.Application

/** Start-up that needs the stored base URL and app key, and the distribution channel of this build. */
object AppBootstrap {
    val instance get() = this

    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }

    fun getChannel(): String = channel.channelId()

    object channel {
        fun channelId() = "official"
    }
}
