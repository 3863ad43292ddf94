package unnamed

import com.obdario.sj.common.ZMApplication

/** Tells SDK set-up whether it runs outside the app's main process, where it is skipped. */
object ProcessGuard {
    val instance get() = this

    /** True when this process's name is not the package name, i.e. not the main process. */
    fun shouldSkip(): Boolean =
        ZMApplication.Companion().getProcessName() != AppContextHolder.get().packageName
}
