package unnamed

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

/** A QQ login listener whose result arrives as JSON. */
open class QqLoginCallback : IUiListener {
    override fun onComplete(response: Any?) = onComplete(response as? JSONObject)

    open fun onComplete(response: JSONObject?) {}

    override fun onError(error: UiError?) {}

    override fun onCancel() {}

    override fun onWarning(code: Int) {}
}
