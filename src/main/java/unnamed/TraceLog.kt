package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R

/** The chat list's trace of loads and arrivals, in the log under its step's tag. */
object TraceLog {
    @JvmStatic
    fun log(tag: String, vararg values: Any?) = Logger.log("TraceLog", tag, *values)
}

/** The text of an IM or server error code, for a toast. */
object ErrorMapper {
    @JvmStatic
    fun map(code: Int?): String = when (code) {
        null, -1 -> AppContextHolder.get().getString(R.string.network_retry)
        30001, 30002, 30003 -> "网络连接异常，请稍后再试($code)"
        405 -> "你已被对方拉黑，消息发送失败"
        22406, 22408 -> "你已被禁言"
        104000, 100009 -> "消息包含违规内容"
        else -> "发送失败($code)"
    }
}

object ImErrorCode {
    @JvmStatic
    fun getMessage(code: Int?) = ErrorMapper.map(code)
}

/** The whole app's lifecycle, for observers that outlive a screen. */
object AppLifecycle {
    @JvmStatic
    fun owner(): LifecycleOwner = ProcessLifecycleOwner.get()
}

/** Scrolls a list so that the item at position is at its top. */
object ScrollHelper {
    @JvmStatic
    fun scrollTo(recyclerView: RecyclerView?, position: Int) {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) layoutManager.scrollToPositionWithOffset(position, 0)
        else recyclerView?.scrollToPosition(position)
    }
}

/** Why a permission is asked. */
object PermissionText {
    @JvmStatic
    fun storage(context: Context): CharSequence =
        context.getString(R.string.chat_storage_permission_message, context.applicationInfo.loadLabel(context.packageManager))
}

object ClipboardHelper {
    @JvmStatic
    fun copy(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}

/** The time header of the chat list. */
object DateUtil {
    @JvmStatic
    fun getChatTimeString(time: Long, crossesDay: Boolean): String = DateUtils.formatFriendlyTime(time, crossesDay)
}

/** A coroutine scope on the given dispatcher, for work a row starts and nothing cancels. */
object CoroutineScopes {
    @JvmStatic
    fun create(dispatcher: kotlinx.coroutines.CoroutineDispatcher) = kotlinx.coroutines.CoroutineScope(dispatcher)
}
