package unnamed

import android.content.Context

/** The application context (AppContextHolder's), under the name a few callers use. */
object AppContextProvider {
    @JvmStatic
    fun getContext(): Context = AppContextHolder.get()
}
