/*
 * Presents a bottom sheet of share targets and routes a tap on one to the matching ShareUriBuilder
 * call, an in-app deep link, the system share or a link copy, then reports analytics events
 * through Analytics. The Bundle in extras is what every share action receives. It is filled either
 * directly through showWithExtras or asynchronously by the three share*Data methods, which load an
 * icon with Glide, pack it with text into a Bundle and then call show(). show() refuses to open
 * until extras is non-empty, and both show() and dismiss() do nothing while the host activity is
 * finishing or destroyed. The optional eventBuilder supplies the attributes copied into each
 * analytics event.
 */
package com.obdario.sj.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obdario.sj.R
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.obdario.sj.common.EventKey
import com.obdario.sj.decoration.GridSpacingItemDecoration

import unnamed.AppContextHolder
import unnamed.Analytics
import unnamed.BaseDialog
import unnamed.BitmapUtils
import unnamed.DensityUtils
import unnamed.EventBuilder
import unnamed.ShareUriBuilder

/**
 * mContext becomes activity, which the share calls, intent launches and show/dismiss guards all
 * use; shareList fixes the grid contents and their order, and shareTitle is both the heading and
 * the title handed to the system share.
 */
class BottomShareDialog(
    mContext: Activity,
    val shareList: List<ShareItem>,
    val shareTitle: String = "分享给好友",
    val eventBuilder: EventBuilder? = null
) : BaseDialog(mContext) {
    /**
     * Returns eventBuilder on every access; when it is null every analytics attribute below is
     * null and the deep-link query values become the text "null".
     */
    private val shareInfo get() = eventBuilder

    /**
     * Checked first on each tap; returning true swallows the tap entirely, so no share action, no
     * dismissal and no click event happen. Null or false lets the tap proceed.
     */
    var shareFilter: ((ShareItem) -> Boolean)? = null

    /**
     * Only assigned by the constructor, so it is always the mContext activity.
     */
    var activity: Activity = mContext
        private set
    /**
     * Starts empty, which keeps show() from opening the dialog. Each loader callback replaces the
     * whole Bundle rather than merging into it, so the last assignment wins.
     */
    var extras: Bundle = Bundle()

    override fun createContentView(): View {
        return View.inflate(context, R.layout.layout_bottom_share_dialog, null)
    }

    /**
     * Dismissal is skipped once the activity is finishing or destroyed, matching the guard in
     * show(), so every branch of the click handler can call dismiss() without checking the
     * activity itself.
     */
    override fun dismiss() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        super.dismiss()
    }

    /**
     * Dialog runs onCreate only on its first show, so the adapter is built and the show event
     * below is reported once per dialog instance, not once per show() call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val msgView = findViewById<TextView>(R.id.share_title)
        msgView.text = shareTitle
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        val recyclerView: RecyclerView = findViewById(R.id.share_item)
        // Binds shareList in order; each cell takes its icon resource, background drawable and
        // label from the ShareItem at that position.
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = shareList.size
            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
                val item = shareList[position]
                val icon = viewHolder.itemView.findViewById<ImageView>(R.id.icon)
                icon.setImageResource(item.srcId)
                icon.background = ContextCompat.getDrawable(viewHolder.itemView.context, item.bgSrc)
                val name = viewHolder.itemView.findViewById<TextView>(R.id.name)
                name.text = item.name
                // The handler runs in three steps: the filter may veto the tap, the when block
                // runs the action for the item's tag and sets eventTag, and a click event is then
                // reported with that channel. A tag matching none of the constants only reports
                // the click with a null channel and leaves the dialog open.
                viewHolder.itemView.setOnClickListener {
                    if (shareFilter?.invoke(item) == true) {
                        return@setOnClickListener
                    }
                    var eventTag: String? = null
                    when (item.tag) {
                        TAG_WX_SESSION -> {
                            eventTag = "wechat_firends"
                            // A failed install check shows a toast but does not stop the share
                            // call below; the numeric argument is passed through as given.
                            if (!ShareUriBuilder.isAppInstalled(0)) {
                                Toast.makeText(AppContextHolder.context, "没有安装微信", Toast.LENGTH_SHORT).show()
                            }
                            // The channel is written into the builder before it is handed to the
                            // share call, so the builder shareToWxSession receives already carries
                            // this channel.
                            shareInfo?.putChannel(eventTag)
                            ShareUriBuilder.shareToWxSession(activity, extras, shareInfo)
                            dismiss()
                        }
                        TAG_WX_TIMELINE -> {
                            eventTag = "wechat_time"
                            if (!ShareUriBuilder.isAppInstalled(1)) {
                                Toast.makeText(AppContextHolder.context, "没有安装微信", Toast.LENGTH_SHORT).show()
                            }
                            shareInfo?.putChannel(eventTag)
                            ShareUriBuilder.shareToWxTimeline(activity, extras, shareInfo)
                            dismiss()
                        }
                        TAG_QQ_SESSION -> {
                            eventTag = "qq_firends"
                            if (!ShareUriBuilder.isAppInstalled(10)) {
                                Toast.makeText(AppContextHolder.context, "没有安装QQ", Toast.LENGTH_SHORT).show()
                            }
                            // This branch and the TAG_QQ_ZONE branch leave the builder's channel
                            // untouched; instead the listener reports a separate share_success
                            // event, copying the builder's attributes and this eventTag, only when
                            // onComplete fires. Warnings, cancels and errors report nothing.
                            ShareUriBuilder.shareToQq(activity, extras, object : IUiListener {
                                override fun onComplete(response: Any?) {
                                    Analytics.newEvent(EventKey.zmsj_share_pop).apply {
                                        putAction("share_success")
                                        putChannel(eventTag)
                                        putArrt(shareInfo?.arrt())
                                        putDataName(shareInfo?.dataName())
                                        putDataId(shareInfo?.dataId())
                                    }.report()
                                }

                                override fun onWarning(code: Int) {
                                }

                                override fun onCancel() {
                                }

                                override fun onError(error: UiError?) {
                                }
                            })
                            dismiss()
                        }
                        TAG_QQ_ZONE -> {
                            if (!ShareUriBuilder.isAppInstalled(11)) {
                                Toast.makeText(AppContextHolder.context, "没有安装QQ", Toast.LENGTH_SHORT).show()
                            }
                            // eventTag is assigned after the install check here, unlike the
                            // branches above; the order makes no difference because the listener
                            // reads the captured variable only when it fires.
                            eventTag = "qq_space"
                            ShareUriBuilder.shareToQzone(activity, extras, object : IUiListener {
                                override fun onComplete(response: Any?) {
                                    Analytics.newEvent(EventKey.zmsj_share_pop).apply {
                                        putAction("share_success")
                                        putChannel(eventTag)
                                        putArrt(shareInfo?.arrt())
                                        putDataName(shareInfo?.dataName())
                                        putDataId(shareInfo?.dataId())
                                    }.report()
                                }

                                override fun onWarning(code: Int) {
                                }

                                override fun onCancel() {
                                }

                                override fun onError(error: UiError?) {
                                }
                            })
                            dismiss()
                        }
                        TAG_WEIBO -> {
                            if (!ShareUriBuilder.isAppInstalled(20)) {
                                Toast.makeText(AppContextHolder.context, "没有安装微博", Toast.LENGTH_SHORT).show()
                            }
                            eventTag = "weibo"
                            shareInfo?.putChannel(eventTag)
                            ShareUriBuilder.shareToWeibo(activity, extras, shareInfo)
                            dismiss()
                        }
                        TAG_FRIEND -> {
                            eventTag = "firends"
                            // An implicit VIEW intent, so whichever activity declares a filter for
                            // this URI handles it; the extras Bundle is copied onto it.
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.addCategory("android.intent.category.DEFAULT")
                            intent.putExtras(extras)
                            // The URI is the intent_host_scheme string resource followed by
                            // native/InviteFriend and three encoded query values; for example an
                            // arrt of "a b" is sent as arrt=a%20b.
                            intent.data =
                                Uri.parse("${activity.getString(R.string.intent_host_scheme)}native/InviteFriend?arrt=" + "${Uri.encode("${shareInfo?.arrt()}")}&data_name=${Uri.encode("${shareInfo?.dataName()}")}&data_id=${Uri.encode("${shareInfo?.dataId()}")}")
                            activity.startActivity(intent)
                            dismiss()
                        }
                        TAG_SERVER -> {
                            eventTag = "world"
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.addCategory("android.intent.category.DEFAULT")
                            intent.putExtras(extras)
                            intent.data =
                                Uri.parse("${activity.getString(R.string.intent_host_scheme)}native/InviteServer?arrt=" + "${Uri.encode("${shareInfo?.arrt()}")}&data_name=${Uri.encode("${shareInfo?.dataName()}")}&data_id=${Uri.encode("${shareInfo?.dataId()}")}")
                            activity.startActivity(intent)
                            dismiss()
                        }
                        TAG_MORE -> {
                            eventTag = "more"
                            // shareTitle doubles as the title handed to the system share.
                            ShareUriBuilder.shareBySystem(activity, extras, shareTitle)
                            dismiss()
                        }
                        TAG_CORY_LINK -> {
                            eventTag = "copy"
                            ShareUriBuilder.copyLink(activity, extras)
                            dismiss()
                        }
                    }
                    // Reported for every tap that passes the filter, after the chosen action and
                    // dismiss() have run, carrying the channel the branch picked.
                    Analytics.newEvent(EventKey.zmsj_share_pop).apply {
                        putAction("click")
                        putArrt(shareInfo?.arrt())
                        putDataName(shareInfo?.dataName())
                        putDataId(shareInfo?.dataId())
                        putChannel(eventTag)
                    }.report()
                }
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_share, viewGroup, false)
                return object : RecyclerView.ViewHolder(view) {}
            }
        }
        val decoration = GridSpacingItemDecoration(5, DensityUtils.dp2px(context, 4f), 0, false)
        recyclerView.addItemDecoration(decoration)
        // The show event carries no channel, since no target has been picked yet.
        Analytics.newEvent(EventKey.zmsj_share_pop).apply {
            putAction("show")
            putArrt(shareInfo?.arrt())
            putDataName(shareInfo?.dataName())
            putDataId(shareInfo?.dataId())
        }.report()
    }

    override fun show() {
        // show() does nothing while extras is empty, so a bare show() before any bundle is set
        // never opens the dialog. Extras must be filled first, either by showWithExtras or by a
        // share* loader callback.
        // Those callbacks (and MineTabFragment's) come on Glide's thread, as submit() hands its listener the
        // result there; a window shown there is never laid out, so the sheet opens on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return activity.runOnUiThread { show() }
        // Evaluated after the hop to the main thread, so the activity state and extras are read
        // there.
        if (activity.isFinishing || activity.isDestroyed || extras.isEmpty) {
            return
        }
        super.show()
    }

    /**
     * Replaces extras and opens in one step; an empty bundle leaves the dialog closed.
     */
    fun showWithExtras(bundle: Bundle) {
        extras = bundle
        show()
    }

    /**
     * Opens only when not already showing, so reloading combined data while the sheet is open just
     * swaps extras without another show() call.
     */
    fun shareCombineData(combinedata: CombineData) {
        loadCombineImage(combinedata) {
            extras = it
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Unlike shareCombineData this calls show() even when the dialog is already open; show() still
     * applies its thread, activity and extras checks.
     */
    fun shareInviteData(inviteData: InviteData) {
        loadInviteImage(inviteData) {
            extras = it
            show()
        }
    }

    /**
     * Same flow as shareInviteData, with the post text going through buildShareBundle instead.
     */
    fun sharePostData(invitePostData: InvitePostData) {
        loadPostImage(invitePostData) {
            extras = it
            show()
        }
    }

    /**
     * Each tag's value is its own name; ShareItem.tag must equal one of these for a tap to run any
     * action.
     */
    companion object {
        const val TAG_WX_SESSION = "TAG_WX_SESSION"
        const val TAG_WX_TIMELINE = "TAG_WX_TIMELINE"
        const val TAG_QQ_SESSION = "TAG_QQ_SESSION"
        const val TAG_QQ_ZONE = "TAG_QQ_ZONE"
        const val TAG_WEIBO = "TAG_WEIBO"
        const val TAG_FRIEND = "TAG_FRIEND"
        const val TAG_SERVER = "TAG_SERVER"
        const val TAG_MORE = "TAG_MORE"
        const val TAG_CORY_LINK = "TAG_CORY_LINK"
    }

    /**
     * name labels the cell, srcId is set as the icon's image resource, bgSrc as the icon's
     * background drawable, and tag selects the click branch.
     */
    data class ShareItem(
        val name: String,
        val srcId: Int,
        val bgSrc: Int,
        val tag: String
    )

    /**
     * title, h5 and url are each passed once to buildCombineBundle, content is passed three times,
     * and icon is both the Glide load source and the last argument.
     */
    data class CombineData(val title: String, val content: String, val icon: String, val url: String, val h5: String)

    /**
     * shareType 1 or 2 selects alternate wording in composeInviteBundle; any other value keeps the
     * default texts.
     */
    data class InviteData(
        val inviter: String,
        val targetStr: String,
        val link: String,
        val shareType: Int,
        val iconUrl: String
    )

    /**
     * title, content and link feed buildShareBundle, and iconUrl is both the image to load and the
     * icon URL stored in the bundle.
     */
    data class InvitePostData(
        val title: String,
        val content: String,
        val link: String,
        val shareType: Int,
        val iconUrl: String
    )

    /**
     * Requests the icon as a bitmap sized to 256x256 and builds the bundle inside the listener, so
     * the caller's callback receives a bundle whether the load succeeds or fails; on failure the
     * app_logo drawable stands in.
     */
    private fun loadCombineImage(combineData: CombineData, callback: (Bundle) -> Unit) {
        //1、获取bitmap
        Glide.with(activity.applicationContext).asBitmap().load(combineData.icon).override(256, 256).listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Decoded from resources as the substitute image when the icon cannot be
                    // loaded.
                    val bitmapDef =
                        BitmapFactory.decodeResource(
                            AppContextHolder.context.resources,
                            R.drawable.app_logo
                        )
                    callback.invoke(
                        ShareUriBuilder.buildCombineBundle(
                            combineData.title, combineData.content, combineData.content,
                            combineData.content, combineData.h5, combineData.url,
                            BitmapUtils.getBitmap2ByteLimit(bitmapDef, 65535),
                            combineData.icon
                        )
                    )
                    // Returning true tells Glide the listener has handled the result, so the
                    // submitted target is not notified; the bundle reaches the caller only through
                    // callback.
                    return true
                }

                override fun onResourceReady(
                resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {

                    val bitmapDef =
                        BitmapFactory.decodeResource(
                            AppContextHolder.context.resources,
                            R.drawable.app_logo
                        )
                    // The loaded bitmap goes through getBitmap2ByteLimit with the same 65535
                    // argument every bundle builder in this class uses.
                    callback.invoke(
                        ShareUriBuilder.buildCombineBundle(
                            combineData.title, combineData.content, combineData.content,
                            combineData.content, combineData.h5, combineData.url,
                            BitmapUtils.getBitmap2ByteLimit(resource ?: bitmapDef, 65535),
                            combineData.icon
                        )
                    )
                    return true
                }

            }
        ).submit()
    }

    /**
     * Same load-then-callback shape as loadCombineImage, but the bundle comes from
     * buildShareBundle using the post's title, content and link.
     */
    private fun loadPostImage(invitePostData: InvitePostData, callback: (Bundle) -> Unit) {
        //1、获取bitmap
        Glide.with(activity.applicationContext).asBitmap().load(invitePostData.iconUrl).override(256, 256).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                // Substitute image used when the post icon fails to load.
                val bitmapDef =
                    BitmapFactory.decodeResource(AppContextHolder.context.resources, R.drawable.app_logo)

                val extData = buildShareBundle(
                    invitePostData.title,
                    invitePostData.content,
                    invitePostData.link,
                    bitmapDef,
                    invitePostData.iconUrl
                )
                callback.invoke(extData)
                return true
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                val bitmapDef =
                    BitmapFactory.decodeResource(AppContextHolder.context.resources, R.drawable.app_logo)

                val extData = buildShareBundle(
                    invitePostData.title,
                    invitePostData.content,
                    invitePostData.link,
                    resource ?: bitmapDef,
                    invitePostData.iconUrl
                )
                callback.invoke(extData)
                return true
            }
        }).submit()
    }

    /**
     * Same shape again, with composeInviteBundle turning inviter, target text and shareType into
     * the share texts.
     */
    private fun loadInviteImage(inviteData: InviteData, callback: (Bundle) -> Unit) {
        //1、获取bitmap
        Glide.with(activity.applicationContext).asBitmap().load(inviteData.iconUrl).override(256, 256).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                // Substitute image used when the invite icon fails to load.
                val bitmapDef =
                    BitmapFactory.decodeResource(AppContextHolder.context.resources, R.drawable.app_logo)
                val extData = composeInviteBundle(
                    inviteData.inviter,
                    inviteData.targetStr,
                    inviteData.link,
                    inviteData.shareType,
                    bitmapDef,
                    inviteData.iconUrl
                )
                callback.invoke(extData)
                return true
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any?,
                target: Target<Bitmap>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                val bitmapDef =
                    BitmapFactory.decodeResource(AppContextHolder.context.resources, R.drawable.app_logo)
                val extData = composeInviteBundle(
                    inviteData.inviter,
                    inviteData.targetStr,
                    inviteData.link,
                    inviteData.shareType,
                    resource ?: bitmapDef,
                    inviteData.iconUrl
                )
                callback.invoke(extData)
                return true
            }
        }).submit()
    }

    /**
     * Passes title as both the full and the short title, and joins title and link with a space for
     * the short content; a title "Hi" with link "L" gives "Hi L".
     */
    private fun buildShareBundle(
        title: String,
        content: String,
        link: String,
        bitmap: Bitmap,
        iconUrl: String
    ): Bundle {
        return ShareUriBuilder.buildBundle(
            title,
            title,
            content,
            "$title $link",
            link,
            BitmapUtils.getBitmap2ByteLimit(bitmap, 65535),
            iconUrl
        )
    }

    /**
     * Starts from the default invite wording and lets shareType 1 or 2 replace all four strings;
     * the full content names the inviter, the short texts do not, and the short content always
     * ends with a space and the link.
     */
    private fun composeInviteBundle(
        inviter: String,
        targetStr: String,
        link: String,
        shareType: Int,
        bitmap: Bitmap,
        iconUrl: String
    ): Bundle {
        // For example targetStr "Art" yields the default title 邀请你加入"Art".
        var shareTitle = "邀请你加入\"${targetStr}\""
        var shareContent = "${inviter}邀请你加入n世界，共建兴趣元宇宙"
        var shortTitle = "邀请你加入\"$targetStr\"，共建兴趣元宇宙"
        var shortContent = "邀请你加入n世界，共建兴趣元宇宙 $link"
        // Any shareType other than 1 or 2, including 0 or negatives, falls through with the
        // defaults unchanged.
        when (shareType) {
            // topic discussion invite
            1 -> {
                shareTitle = "邀请你参与\"${targetStr}\"的话题讨论"
                shareContent = "${inviter}邀请你加入n世界，参与话题讨论"
                shortTitle = "邀请你参与\"${targetStr}\"的话题讨论"
                shortContent = "邀请你加入n世界，共建兴趣元宇宙 $link"
            }
            // voice channel invite
            2 -> {
                shareTitle = "邀请你进入语音频道：\"${targetStr}\""
                shareContent = "${inviter}邀请你加入n世界，一起语音聊天"
                shortTitle = "邀请你进入\"${targetStr}\"一起语音聊天"
                shortContent = "邀请你加入n世界，共建兴趣元宇宙 $link"
            }
        }
        // Arguments are in the order full title, short title, full content, short content, link,
        // image bytes, icon URL, the same order buildShareBundle uses.
        return ShareUriBuilder.buildBundle(
            shareTitle,
            shortTitle,
            shareContent,
            shortContent,
            link,
            BitmapUtils.getBitmap2ByteLimit(bitmap, 65535),
            iconUrl
        )
    }

}
