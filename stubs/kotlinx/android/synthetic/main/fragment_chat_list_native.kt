// Stand-in for the view accessors that Kotlin Android Extensions generates for layout fragment_chat_list_native.xml
// (in a fragment: looked up in its view, null while it has none).
package kotlinx.android.synthetic.main.fragment_chat_list_native

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.chat.component.StickyPanelView
import com.obdario.sj.widget.AutoHidePanelRecyclerView
import com.obdario.sj.widget.ChatActionPanel
import com.obdario.sj.widget.ChatEmojiPanel
import com.obdario.sj.widget.InputHelperView
import com.obdario.sj.widget.ZmChatInputView

/**
 * Each call looks the view up in the fragment's view anew, while the generated accessors cache
 * each view per fragment and clear that cache when the fragment's view is destroyed.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Fragment.chatListView(id: Int): T = view?.findViewById<View>(id) as T

inline val Fragment.fl_left: FrameLayout get() = chatListView(R.id.fl_left)
inline val Fragment.iv_title_left: ImageView get() = chatListView(R.id.iv_title_left)
inline val Fragment.iv_title_cancel: TextView get() = chatListView(R.id.iv_title_cancel)
inline val Fragment.tv_title: TextView get() = chatListView(R.id.tv_title)
inline val Fragment.iv_title_mult_num: TextView get() = chatListView(R.id.iv_title_mult_num)
inline val Fragment.fl_right_2: FrameLayout get() = chatListView(R.id.fl_right_2)
inline val Fragment.fl_right: FrameLayout get() = chatListView(R.id.fl_right)
inline val Fragment.rl_chat_list: AutoHidePanelRecyclerView get() = chatListView(R.id.rl_chat_list)
inline val Fragment.tv_count: TextView get() = chatListView(R.id.tv_count)
inline val Fragment.cmd_list: RecyclerView get() = chatListView(R.id.cmd_list)
inline val Fragment.input_tips_view: InputHelperView get() = chatListView(R.id.input_tips_view)
inline val Fragment.zm_chat_input: ZmChatInputView get() = chatListView(R.id.zm_chat_input)
inline val Fragment.zm_chat_no: TextView get() = chatListView(R.id.zm_chat_no)
inline val Fragment.rl_combine_action: LinearLayout get() = chatListView(R.id.rl_combine_action)
inline val Fragment.zm_chat_multiple: LinearLayout get() = chatListView(R.id.zm_chat_multiple)
inline val Fragment.zm_chat_multiple_text: TextView get() = chatListView(R.id.zm_chat_multiple_text)
inline val Fragment.sticky_panel: StickyPanelView get() = chatListView(R.id.sticky_panel)
inline val Fragment.chat_action_panel: ChatActionPanel get() = chatListView(R.id.chat_action_panel)
inline val Fragment.chat_emoji_panel: ChatEmojiPanel get() = chatListView(R.id.chat_emoji_panel)
