/*
 * A dialog for writing a post comment, with optional images or videos picked into a horizontal
 * list. Tapping the list's header opens the media picker. The send button stays enabled while
 * there is picked media or non-blank text. Sending uploads the files first, including a thumbnail
 * for each video, and then calls serverViewModel.sendComment. On success, a locally built
 * CommentBean goes to commentCallback, and the dialog clears itself and closes. Callers set
 * postId, targetId, extra, parentCommentId and user before the user sends.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.obdario.sj.R
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.bean.post.CommentMedia
import com.obdario.sj.bean.post.CommentReplyResult
import com.obdario.sj.post.adapter.PostCommentEditImageAdapter
import com.obdario.sj.post.widget.PostSpaceDecoration
import com.obdario.sj.viewmodel.ServerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File

// 编辑评论弹窗
class PostCommentEditDialog(host: Activity, private val serverViewModel: ServerViewModel) :
    BaseDialog(host) {

    /**
     * The host is used to hide the keyboard and, cast to LifecycleOwner, to observe the send
     * result.
     */
    private val activity = host

    /**
     * Building the adapter inflates the header against recycler, which looks up the view lazily,
     * so the adapter must not be touched before the content view exists. adapter.data holds only
     * the picked media.
     */
    private val adapter: PostCommentEditImageAdapter by lazy {
        PostCommentEditImageAdapter(R.layout.item_post_comment_edit_image).apply {
            val inflate = LayoutInflater.from(activity)
                .inflate(
                    R.layout.item_post_comment_edit_image_header,
                    recycler,
                    false
                )
            inflate.setOnClickListener { v ->
                pickMedia(v.context)
            }
            addHeaderView(inflate, orientation = LinearLayout.HORIZONTAL)
        }
    }

    private val defaultAvatar =
        "https://wx2.sinaimg.cn/mw2000/001Qudtlly1gyzcj6k3srj60mr0qsmzc02.jpg"

    /**
     * The user the comment targets: its uid is sent to the server and it becomes target_user of
     * the built comment.
     */
    var user: UserBean? = null
    var commentCallback: ((CommentBean) -> Unit)? = null

    /**
     * These four are passed unchanged to sendComment, and postId and parentCommentId are also
     * copied into the built comment.
     */
    var postId = ""
    var targetId = ""
    var extra = ""
    var parentCommentId = ""

    /**
     * Blocks a second submit while a send is in flight. It is cleared on success, on a send
     * failure and on an upload error.
     */
    private var uploading = false

    /**
     * These lookups only work after the content view is set, so first use must be in onCreate or
     * later.
     */
    private val recycler: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler) }
    private val input: EditText by lazy { findViewById<EditText>(R.id.input) }
    private val send_btn: View by lazy { findViewById<View>(R.id.send_btn) }


    override fun createContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_post_comment_edit, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler.adapter = this.adapter
        recycler.addItemDecoration(
            PostSpaceDecoration(
                DensityUtils.dpToPx(16f),
                DensityUtils.dpToPx(6f)
            )
        )

        // The send state is re-evaluated on every edit so it tracks both the text and the picked
        // media.
        input.addTextChangedCallback {
            refreshSendEnabled()
        }

        // 发送按钮点击
        send_btn.setOnClickListener {
            this.submit()
        }

        setOnShowListener { // 对话框显示时，确保输入框获得焦点并显示键盘
            input.requestFocus()
            ViewUtils.showKeyboard(input)
        }

        setOnDismissListener { // 对话框关闭时，隐藏键盘
            ViewUtils.hideKeyboard(activity)
        }
    }

    /**
     * For example, text "  " with no media gives a disabled button, while any single picked file
     * enables it even with empty text.
     */
    private fun refreshSendEnabled() {
        this.send_btn.isEnabled = adapter.data.size > 0
                || input.text.trim().isNotEmpty()
    }

    fun setHint(hint: String) {
        this.input.hint = hint
    }

    private fun submit() {
        if (uploading) return
        uploading = true
        // With no media the callback runs at once on the calling thread. Otherwise it runs on the
        // main thread after the upload. The input text is read at that moment.
        this.uploadFile { commentMedia ->
            serverViewModel.sendComment(
                postId,
                targetId,
                extra,
                this.input.text.toString(),
                Gson().toJson(commentMedia),
                parentCommentId,
                user?.uid ?: "",
                activity as LifecycleOwner,
                Observer { data ->
                    // 构建新的评论
                    data?.let {
                        // A null result skips the callback but is still treated as success below.
                        commentCallback?.invoke(
                            buildComment(
                                data,
                                user,
                                commentMedia
                            )
                        )
                    }

                    // 重置
                    input.setText("")
                    // Clearing text and media makes the next showing of this dialog start empty.
                    this.adapter.setList(emptyList())
                    this.dismiss()
                    uploading = false
                    Toast.makeText(context, "发送评论成功", Toast.LENGTH_SHORT).show()
                },
                Observer {
                    // On failure the dialog stays open with its text and media, and the flag is
                    // cleared so the user can retry.
                    uploading = false
                    Toast.makeText(
                        context,
                        "发送评论失败了: ${ErrorMessages.format(it.msg, it.code)}",
                        Toast.LENGTH_SHORT
                    ).show()
                })
        }

    }

    /**
     * The context must be a FragmentActivity (and an Activity for the permission tip). A new pick
     * replaces the whole list instead of appending to it.
     */
    private fun pickMedia(context: Context) {
        MediaPicker.pick(
            context as FragmentActivity,
            PictureMimeType.ofAll(),
            object : MediaPickCallback<List<LocalMedia>> {
                override fun onSuccess(result: List<LocalMedia>) {
                    this@PostCommentEditDialog.adapter.setList(result)
                    this@PostCommentEditDialog.refreshSendEnabled()
                }

                // The tip's confirm button runs showSettings, which the picker supplies.
                override fun onPermissionDenied(showSettings: () -> Unit) {
                    TipDialogBuilder(context as Activity).apply {
                        setTitle(context.getString(R.string.chat_storage_permission_title))
                        setMessage(PermissionText.storage(context))
                        setOnConfirm {
                            showSettings()
                        }

                    }.create().show()
                }
            }
        )
    }

    /**
     * Anything whose mime type does not start with "image/" is treated as video below, gets a
     * thumbnail and is sent as type "vid".
     */
    private fun isImage(localMedia: LocalMedia): Boolean {
        return localMedia.mimeType.startsWith("image/")
    }

    /**
     * Builds the comment locally instead of refetching it. The server result supplies the id,
     * time, nickname, show name, role color and icon. The rest comes from this dialog. from_id is
     * the logged-in user's uid. The icon falls back to that user's own icon when the result has
     * none.
     */
    private fun buildComment(
        result: CommentReplyResult,
        user: UserBean?,
        commentMedia: List<CommentMedia>
    ): CommentBean {
        val uid = UserManager.getUserInfo()?.uid
        return CommentBean().apply {
            comment_id = result.comment_id
            create_time = result.create_time
            post_id = postId
            parent_comment_id = parentCommentId
            content = input.text.toString()
            medias = commentMedia
            from_id = uid
            target_uid = user?.uid

            from_user = buildUser(
                uid ?: "",
                result.nickname ?: "",
                result.show_name ?: "",
                result.main_role_color,
                result.icon ?: UserManager.getUserInfo()?.icon
            )
            target_user = user
        }
    }

    /**
     * Only uid, icon, nickname, show_name and main_role_color carry real data. The other
     * constructor arguments are fixed.
     */
    private fun buildUser(
        uid: String,
        nickname: String,
        showName: String,
        mainRoleColor: String?,
        icon: String?
    ): UserBean {
        return UserBean(
            uid,
            "",
            icon,
            null,
            null,
            Int.MAX_VALUE,
            nickname,
            null,
            status = 0,
            version_code = "",
            sw_id = 0L
        ).apply {
            show_name = showName
            main_role_color = mainRoleColor
        }
    }


    /**
     * Every picked file and every video cover is uploaded under a generated key. Each picked file
     * then becomes a CommentMedia whose url, and cover for videos, are absolute URLs built from
     * those keys.
     */
    private fun uploadFile(callback: (List<CommentMedia>) -> Unit) {
        if (adapter.data.size == 0) {
            callback(emptyList())
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Maps local path to upload key for every file sent, covers included.
            val filesToUpload = mutableMapOf<String, String>()
            // 视频本地路径 -> 封面上传 key
            val localPathToCoverKey = mutableMapOf<String, String>()
            adapter.data.forEach { media ->
                filesToUpload[media.path] = QiniuUploader.instance.generateKey(File(media.path))
                // If no thumbnail can be made, the video is still uploaded, but its cover stays
                // null.
                if (!isImage(media)) {
                    BitmapUtils.createVideoThumbnail(AppContextHolder.get(), media.path)?.path
                        ?.let { cover ->
                            val coverKey = QiniuUploader.instance.generateKey(File(cover))
                            filesToUpload[cover] = coverKey
                            localPathToCoverKey[media.path] = coverKey
                        }
                }

            }

            // This is the same map object, keyed by local path, not a separate key-to-URL table.
            val keyToUrl = filesToUpload

            QiniuUploader.instance.upload(
                filesToUpload,
                onComplete = {
                    MainScope().launch {
                        // The filter drops the cover entries, since covers are not in
                        // adapter.data. For example, a.jpg plus b.mp4 with thumbnail c.jpg gives
                        // three uploads but two CommentMedia, and b's cover comes from c's key.
                        val results = adapter.data.filter { media -> media.path in keyToUrl.keys }
                            .map { media ->
                                CommentMedia(
                                    type = if (isImage(media)) "img" else "vid",
                                    url = FileUrlHelper.toAbsoluteUrl(keyToUrl[media.path]!!),
                                    fileType = media.path.substringAfterLast("."),
                                    cover = localPathToCoverKey[media.path!!]?.let { FileUrlHelper.toAbsoluteUrl(it) },
                                    w = media.width,
                                    h = media.height,
                                    local = media.path,
                                )
                            }

                        // Hands the media to submit on the main thread, where sendComment is
                        // called.
                        callback(results)
                    }

                },
                onError = { key, respInfo ->
                    MainScope().launch {
                        // Because of this check, several error reports during one send show only
                        // one toast.
                        if (uploading) {
                            uploading = false
                            Toast.makeText(context, "发送评论失败了", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                onProgress = {}
            )

        }
    }

}
