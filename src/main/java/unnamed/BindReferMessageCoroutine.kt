/*
 * Renders quoted-message text into a span text view on a suspending path. A span factory supplies
 * avatar-sized span dimensions, a text colour picked by sender role and mention labels.
 * requestUserInfo builds the text with that factory. The result is applied only if the view still
 * shows the same message.
 */
package unnamed

import com.obdario.sj.R
import com.obdario.sj.im.data.ReferMsgBean
import com.obdario.sj.widget.ZmSpanTextView
import io.rong.imlib.model.Message

suspend fun ChatItemBinder.bindReferMessageCoroutine(
    referType: String,
    userInfo: ReferMsgBean.UserInfo?,
    refer: ReferMsgBean,
    isHost: Boolean,
    isOfficial: Boolean,
    zt: ZmSpanTextView,
    message: Message?,
) {
    val factory = object : BaseSpanFactory(currentContext(), isHost) {
        // Width and height both ignore their argument and return the binder's avatar size, so
        // spans come out square.
        override fun widthProvider(): Function1<Int, Int> = { ChatItemBinder.getAvatarSize(this@bindReferMessageCoroutine) }
        override fun heightProvider(): Function1<Int, Int> = { ChatItemBinder.getAvatarSize(this@bindReferMessageCoroutine) }
        // Host is checked first, so when both flags are true the text is white.
        override fun textColorProvider(): Function1<Int, Int> = {
            when {
                isHost -> context.getResources().getColor(R.color.white)
                isOfficial -> context.getResources().getColor(R.color.C16)
                else -> context.getResources().getColor(R.color.C3)
            }
        }
        // Type 1 gives the all-members label. Otherwise the quoted user's name is used when the id
        // matches, then a name from the content's mention list, and finally the raw id. A trailing
        // space is appended.
        override fun mentionTextProvider(): Function2<Int, String, String> = { type, id ->
            val display: String = if (type == 1) context.getString(R.string.common_all_member)
            else if (userInfo != null && userInfo.getUserId() == id) userInfo.getName()
            else refer.content?.extra?.mentions?.find { it.id == id }?.name ?: id
            "$display "
        }
    }
    val sb = requestUserInfo(referType, factory)
    // The view may have been recycled for another message while rendering
    if (zt.getTag() == message?.messageId) {
        // The leading margin is applied only after the tag check, so a recycled view is left
        // untouched.
        ChatItemBinder.applyLeadingMarginFor(this, currentContext(), sb)
        zt.setDraweeSpanStringBuilder(sb)
    }
}
