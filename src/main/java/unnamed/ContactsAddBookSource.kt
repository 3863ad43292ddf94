package unnamed

import androidx.lifecycle.Observer

/**
 * Success observer of the "findable through contacts" privacy switch; the switch already shows the
 * new state, so the reply is only logged.
 */
object ContactsAddBookSource : Observer<Any?> {
    val instance: ContactsAddBookSource get() = this

    override fun onChanged(value: Any?) {
        Logger("PrivacyProtectActivity").debug("follow_from_addbook saved")
    }
}
