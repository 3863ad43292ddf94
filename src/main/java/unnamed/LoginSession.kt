package unnamed

import com.obdario.sj.bean.user.SMSLoginData

/** A login finished outside the login screen (phone binding): the screens that observe LoginEvents save it. */
object LoginSession {
    fun onLoginSuccess(data: SMSLoginData) = LoginEvents.post(data)
}
