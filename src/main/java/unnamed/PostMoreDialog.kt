/*
 * Builds each menu as two parallel lists, row labels and their actions, so a tapped position runs
 * the action added with its row. The post menu offers report and, for managers, delete, which
 * finishes the activity on success. The comment menu offers reply and delete by flags and always
 * ends with report. Each delete asks for confirmation first and toasts the server's error on
 * failure.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.obdario.sj.R
import com.obdario.sj.activity.ReportActivity
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.SettingDialogRecyclerAdapter.SettingItem
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter

/**
 * The "more" menus of the post detail screen: for the post (report; delete for managers, which
 * closes the screen) and for a comment (reply, delete, report).
 */
class PostMoreDialog(private val activity: Activity, private val serverViewModel: ServerViewModel) {

    fun showPostMenu(postId: String, nav: PostNavBean?, canManage: Boolean) {
        val actions = ArrayList<() -> Unit>()
        val items = ArrayList<SettingItem>()
        // The SettingItem's second argument is items.size before the add, which equals the row's
        // index.
        items.add(SettingItem(activity.getString(R.string.post_menu_report), items.size))
        actions.add { ReportActivity.launchForServerChannel(activity, nav?.serverId, nav?.channelId, postId) }
        if (canManage) {
            items.add(SettingItem(activity.getString(R.string.common_delete), items.size, null, activity.resources.getColor(R.color.C15)))
            actions.add {
                confirm(R.string.server_setting_confirm_delete_post) {
                    // The activity must also be a LifecycleOwner or this cast throws. A null nav
                    // sends empty server and channel ids.
                    serverViewModel.deletePost(postId, nav?.serverId ?: "", nav?.channelId ?: "", activity as LifecycleOwner, {
                        activity.finish()
                    }, { Toast.makeText(activity, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show() })
                }
            }
        }
        show(items, actions)
    }

    fun showCommentMenu(
        comment: CommentBean, nav: PostNavBean?, onReply: () -> Unit, onDeleted: () -> Unit,
        canDelete: Boolean, canReply: Boolean
    ) {
        val actions = ArrayList<() -> Unit>()
        val items = ArrayList<SettingItem>()
        // Row order follows the flags. With canReply false and canDelete true, report lands at
        // position 1 and its action at index 1.
        if (canReply) {
            items.add(SettingItem(activity.getString(R.string.post_menu_reply), items.size))
            actions.add(onReply)
        }
        if (canDelete) {
            items.add(SettingItem(activity.getString(R.string.common_delete), items.size, null, activity.resources.getColor(R.color.C15)))
            actions.add {
                confirm(R.string.post_comment_delete_desc) {
                    // The post id falls back from the comment's own id to the screen's nav, then
                    // to an empty string.
                    serverViewModel.deleteComment(comment.comment_id ?: "", comment.post_id ?: nav?.postId ?: "",
                        nav?.serverId ?: "", nav?.channelId ?: "", activity as LifecycleOwner, {
                            onDeleted()
                        }, { Toast.makeText(activity, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show() })
                }
            }
        }
        items.add(SettingItem(activity.getString(R.string.post_menu_report), items.size))
        actions.add { ReportActivity.launchForPost(activity, nav?.serverId, nav?.channelId, comment.post_id ?: nav?.postId, comment.comment_id) }
        show(items, actions)
    }

    private fun show(items: List<SettingItem>, actions: List<() -> Unit>) {
        val dialog = OptionListDialog(activity, items)
        // Dismisses the menu before running the chosen action, which may open a confirm dialog.
        dialog.setOnOptionClickListener(ListDialogRecyclerAdapter.OnItemClickListener { position ->
            dialog.dismiss()
            actions[position]()
        })
        dialog.show()
    }

    /**
     * Shows a confirm dialog titled by titleRes with a Delete positive button. Only that button
     * runs onConfirm, and it dismisses the dialog first.
     */
    private fun confirm(titleRes: Int, onConfirm: () -> Unit) {
        val confirmDialog = ConfirmDialog(activity, titleRes)
        confirmDialog.show()
        confirmDialog.setPositiveButtonText(activity.getString(R.string.common_delete))
        confirmDialog.setPositiveClickListener {
            confirmDialog.dismiss()
            onConfirm()
        }
        confirmDialog.setNegativeClickListener { confirmDialog.dismiss() }
    }
}
