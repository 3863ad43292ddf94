package unnamed

/** What one-key login tells its screen. */
open class QuickLoginCallback {
    open fun onShow() {}
    open fun onControlReleased() {}
    open fun onOtherLoginClick() {}
    open fun onUnavailable() {}
    open fun onError(errorCode: Int) {}
}
