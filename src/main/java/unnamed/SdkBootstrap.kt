package unnamed

import android.app.Application

/**
 * Start-up of the SDKs that run in every launch, before the user's consent. None of those is part of this
 * build: the SDKs that need consent start from SdkInitializerEntry.
 */
object SdkBootstrap {
    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    fun init(application: Application) {
    }
}
