/*
 * Shows the signed-in user's invitation code, avatar, nickname with sequence number and remaining
 * invite count, plus a paged grid that mixes invited friends with empty slots. Data arrives either
 * through intent extras from start or, when no code is passed, from two chained view-model
 * requests: the invite list first, then profiles for the invitee uids it names. remainCount is
 * kept between those requests so the grid size can be recomputed when profiles arrive. Saving and
 * sharing both compose one image in createShareBitmap, which snapshots the laid-out top card, so
 * both need the layout to have been measured.
 */
package com.obdario.sj.mine.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.bean.user.UserInviteData
import com.obdario.sj.common.EventKey
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.mine.adapter.InvitedFriendAdapter
import com.obdario.sj.widget.pagergrid.PageIndicatorView
import com.obdario.sj.widget.pagergrid.PagerGridLayoutManager
import com.obdario.sj.widget.pagergrid.PagerGridSnapHelper

import java.io.File
import java.util.Calendar

import unnamed.BitmapUtils
import unnamed.DensityUtils
import unnamed.EventBuilder
import unnamed.Logger
import unnamed.ChatCardRegistry

/**
 * Hosts the invitation page, receives its own click events and page-change callbacks from the
 * grid's layout manager, which drive the page indicator.
 */
class InvitationCodeActivity : LoginStateActivity(), View.OnClickListener, PagerGridLayoutManager.OnPageChangeListener {

    /**
     * Keys shared by start, which writes the extras, and onCreate, which reads them back.
     */
    companion object {
        private const val EXTRA_USER_INFO = "extra_user_info"
        private const val EXTRA_MY_CODE = "extra_my_code"
        private const val EXTRA_REMAIN_COUNT = "extra_remain_count"
        private const val EXTRA_INVITED_UIDS = "extra_invited_uids"

        @JvmStatic
        fun start(context: Context, info: UserInfo?, myCode: String?, remainCount: Int?, invitedUids: String?) {
            val i = Intent(context, InvitationCodeActivity::class.java)
                .putExtra(EXTRA_USER_INFO, info)
                .putExtra(EXTRA_MY_CODE, myCode)
                .putExtra(EXTRA_REMAIN_COUNT, remainCount)
                .putExtra(EXTRA_INVITED_UIDS, invitedUids)
            context.startActivity(i)
        }
    }

    private lateinit var userViewModel: UserViewModel
    private var userInfo: UserInfo? = null
    private var myCode: String? = null
    /**
     * Holds the number of unused invites; it is added to the invited-user count whenever the grid
     * size is set.
     */
    private var remainCount = 0
    /**
     * Comma-joined uid list in the same form that loadInviteList builds, so it can be handed
     * straight to loadInvitedUsers.
     */
    private var invitedUids: String? = null

    private lateinit var iconIv: ImageView
    private lateinit var qrCodeIv: ImageView
    private lateinit var nickTv : TextView
    private lateinit var invCodeTv : TextView
    private lateinit var remainTv : TextView
    private lateinit var layoutTop : RelativeLayout
    private lateinit var friendAdapter: InvitedFriendAdapter
    private lateinit var pageIndicator : PageIndicatorView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window background is set before the content view so the page draws over it.
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.invitation_page_bg))
        setContentView(R.layout.activity_invitation_code)

        iconIv = findViewById(R.id.invite_iv_icon)
        qrCodeIv = findViewById(R.id.invite_iv_qrcode)
        nickTv = findViewById(R.id.invite_tv_nick)
        invCodeTv = findViewById(R.id.invite_tv_code)
        remainTv = findViewById(R.id.invite_tv_remain)
        layoutTop = findViewById(R.id.invite_layout_top)

        findViewById<View>(R.id.invite_iv_close).setOnClickListener(this)
        findViewById<View>(R.id.invite_layout_code).setOnClickListener(this)
        findViewById<View>(R.id.invite_tv_save).setOnClickListener(this)
        findViewById<View>(R.id.invite_tv_friend).setOnClickListener(this)

        val rv = findViewById<RecyclerView>(R.id.invite_rv)
        pageIndicator = findViewById(R.id.invite_pv_indicator2)

        // Page events from this manager reach onPageSelect and onPageSizeChanged, which keep
        // pageIndicator in step with scrolling.
        val gridLayoutManager = PagerGridLayoutManager(2, 5, 1)
        gridLayoutManager.setPageListener(this)
        rv.layoutManager = gridLayoutManager
        PagerGridSnapHelper().attachToRecyclerView(rv)
        friendAdapter = InvitedFriendAdapter().apply {
            setListener(object : InvitedFriendAdapter.OnItemClickListener {
                // An empty or null uid marks an unfilled slot, so tapping it opens the share
                // sheet; a real uid logs the click and opens that friend's profile.
                override fun onItemClick(position: Int, uid: String?) {
                    if (uid.isNullOrEmpty()) {
                        shareInvitation() ;
                    } else {
                        EventBuilder.event(EventKey.zmsj_my).apply {
                            action("click")
                            label("click_invite_firends")
                            send()
                        }
                        FriendInfoActivity.launch(this@InvitationCodeActivity, uid);
                    }
                }
            })
        }
        rv.adapter = friendAdapter

        // When no UserInfo is passed, the avatar and nickname views keep their layout defaults.
        userInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as UserInfo?
        userInfo?.let { user ->
            val request = Glide.with(this).load(user.icon).circleCrop()
            request.into(iconIv)

            // Builds a rough character budget by dividing the free width by the text size in
            // pixels; for example 1080px minus 600px leaves 480px, and at 40px text that allows 12
            // characters.
            val maxTotalNickWidth = ChatCardRegistry.screenWidth(this) - DensityUtils.dpToPx(this, 200F)
            val chars = Math.round(maxTotalNickWidth / nickTv.textSize)
            val seq = user.seq.toString()
            var nickAndSeq = String.format(getString(R.string.user_nick_seq), user.nickname, user.seq)
            if (nickAndSeq.length > chars) {
                // Keeps room for "... #" and the seq digits. With 13 characters and seq "12345",
                // three nick characters remain, giving "abc... #12345".
                val tmp = nickAndSeq.substring(0, (chars - seq.length - 5).coerceAtLeast(0))
                nickAndSeq = "$tmp... #${user.seq}"
            }

            val ss = SpannableString(nickAndSeq)
            // Colours the last seq.length + 1 characters, meaning the one-character marker before
            // the seq and the digits; after truncation the text ends in "#12345", so six
            // characters get colour C3.
            ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.C3)), nickAndSeq.length - seq.length - 1, nickAndSeq.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            nickTv.text = ss
        }
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        myCode = intent.getStringExtra(EXTRA_MY_CODE)
        remainCount = intent.getIntExtra(EXTRA_REMAIN_COUNT, 0)
        invitedUids = intent.getStringExtra(EXTRA_INVITED_UIDS)

        // With no code in the extras, everything, including the grid, is loaded from the server;
        // otherwise the extras are trusted as given.
        if (TextUtils.isEmpty(myCode)) {
            loadInviteList()
        } else {
            invCodeTv.text = myCode
            remainTv.text = String.format(getString(R.string.invitation_remain_count), remainCount)
            // Null and empty uid lists are handled alike: the grid shows only remainCount empty
            // slots and no users.
            if (invitedUids != null) {
                if (invitedUids!!.isEmpty()) {
                    friendAdapter.setItemCount(remainCount)
                    friendAdapter.setUsers(null)
                } else {
                    loadInvitedUsers(invitedUids!!)
                }
            } else {
                friendAdapter.setItemCount(remainCount)
                friendAdapter.setUsers(null)
            }
        }
        EventBuilder.event(EventKey.zmsj_my).apply {
            action("show")
            label("invite_code")
            send()
        }
    }

    override fun onPageSelect(lastPageIndex: Int, curPageIndex: Int) {
        // Negative page indexes are ignored so the indicator never selects an invalid page.
        if (curPageIndex >= 0) {
            pageIndicator.setSelectedPage(curPageIndex)
        }
    }

    override fun onPageSizeChanged(curPageCount: Int) {
        // The count is only pushed when there is more than one page, so a single page leaves the
        // indicator unchanged.
        if (curPageCount > 1) {
            pageIndicator.setPageCount(curPageCount)
        }
    }


    /**
     * Fills the code and remaining count, then sizes the grid as remain plus invitees; for example
     * 3 remaining and 2 invited gives 5 slots before any profiles load.
     */
    private fun loadInviteList() {
        userViewModel.getInviteList(this,
            Observer<UserInviteData?> { data ->
                Logger("ccccccc").log(":getInviteList $data")
                data?.apply {
                    remainTv.text = String.format(getString(R.string.invitation_remain_count), remain)
                    invCodeTv.text = my_code
                    // Stored so loadInvitedUsers can rebuild the same total once profiles come
                    // back.
                    remainCount = remain
                    friendAdapter.setItemCount(remain + (list?.size ?: 0))
                    val uids = ArrayList<String?>()
                    list?.forEach {
                        uids.add(it.invitee_uid)
                    }
                    // With no invitees the second request is skipped and the grid keeps only empty
                    // slots.
                    if (uids.isNotEmpty()) {
                        loadInvitedUsers(uids.joinToString(","))
                    }
                }
            },
            InviteListErrorLogger)
    }

    /**
     * Fetches profiles for a comma-joined uid string and resizes the grid to remainCount plus the
     * returned users, so fewer users returned than uids sent shrinks the grid.
     */
    private fun loadInvitedUsers(uids: String) {
        userViewModel.getUserInfoByIds(uids, this,
            Observer<ListResult<UserBean>?> { result ->
                Logger("ccccccc").log(":getUserInfoByIds $result")
                // A null result or list leaves the grid as it was.
                result?.list?.let {
                    friendAdapter.setItemCount(remainCount + it.size)
                    friendAdapter.setUsers(it)
                }
            },
            UserInfoErrorLogger)
    }

    /**
     * Error observers only log; the views keep whatever was shown before the failure.
     */
    private object InviteListErrorLogger : Observer<ResponseResult<UserInviteData?>> {
        override fun onChanged(result: ResponseResult<UserInviteData?>) {
            Logger("ccccccc").log(":getInviteListError $result")
        }
    }

    private object UserInfoErrorLogger : Observer<ResponseResult<ListResult<com.obdario.sj.bean.UserBean>?>> {
        override fun onChanged(result: ResponseResult<ListResult<com.obdario.sj.bean.UserBean>?>) {
            Logger("ccccccc").log(":getUserInfoByIdsError $result")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.invite_iv_close -> {
                finish()
            }
            R.id.invite_layout_code -> {
                // Nothing is copied while the code view is blank, for example before
                // loadInviteList returns.
                if (invCodeTv.text.toString().trim().isEmpty()) {
                    return
                }
                EventBuilder.event(EventKey.zmsj_my).apply {
                    action("click")
                    label("copy_invite_code")
                    send()
                }
                // Any failure while reaching the clipboard is swallowed, so the user sees no toast
                // at all.
                try {
                    //获取剪贴板管理器：
                    val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建普通字符型ClipData
                    val mClipData: ClipData = ClipData.newPlainText("InvitationCode", invCodeTv.text.toString())
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                    Toast.makeText(this, R.string.invitation_copy_succeed, Toast.LENGTH_SHORT).show()
                } catch (_: Exception) {
                }
            }
            R.id.invite_tv_save -> {
                EventBuilder.event(EventKey.zmsj_my).apply {
                    action("click")
                    label("save_invite_code")
                    send()
                }
                // The image is composed and written on the main thread, and the toast reflects
                // only the boolean from saveBitmapToGallery.
                if (saveBitmapToGallery(this, createShareBitmap())) {
                    Toast.makeText(this, R.string.invitation_save_succeed, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, R.string.invitation_save_failed, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.invite_tv_friend -> {
                EventBuilder.event(EventKey.zmsj_my).apply {
                    action("click")
                    label("share_invite_code")
                    send()
                }
                shareInvitation()
            }
        }
    }

    /**
     * Writes the composed image as a uniquely named file in cacheDir, wraps it in a FileProvider
     * uri and offers it through a chooser; a failed save or an uncovered path ends quietly with no
     * share.
     */
    private fun shareInvitation() {
        val b = createShareBitmap()
        val invitationCodePic = File(cacheDir, "${System.nanoTime()}_share.jpg")
        if (BitmapUtils.saveBitmap(b, invitationCodePic.path)) {
            var uri: Uri? = null
            try {
                // The authority string must match a provider declared for this app, otherwise
                // getUriForFile throws and uri stays null.
                uri = FileProvider.getUriForFile(this, "com.obdario.sj.provider", invitationCodePic)
            } catch (e: IllegalArgumentException) {
            }
            uri?.let {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.invitation_code)))
            }
        }
    }

    /**
     * 保存到相册
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Boolean {
        // On Android Q and later, inserts an empty MediaStore row and streams a quality-100 JPEG
        // into it; a null uri or output stream returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri: Uri? = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            uri?.let {
                context.contentResolver.openOutputStream(uri)?.apply {
                    this.use {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    }
                    // Returning here skips the false below; use closes the stream before
                    // returning.
                    return true
                }
            }
            return false
        } else {
            // Older versions let MediaStore store the bitmap itself, titled "IMG" plus the current
            // time; a null result means failure.
            return MediaStore.Images.Media.insertImage(context.contentResolver,
                bitmap, "IMG" + Calendar.getInstance().time, null) != null
        }
    }

    /**
     * Draws a screen-wide, 500dp-tall image: gradient fill, a 70dp top strip, a snapshot of
     * layoutTop offset 32dp from the left, a 70dp bottom strip and a centred logo. Since layoutTop
     * is drawn at its current pixel size, it must be laid out with a nonzero size or createBitmap
     * throws.
     */
    private fun createShareBitmap(): Bitmap {
        val w: Int = ChatCardRegistry.screenWidth(this)
        val h = DensityUtils.dpToPx(this, 500f)
        val newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)

        // 画背景
        val mShader = LinearGradient(        // 线性渐变
            0f,0f,w.toFloat(),h.toFloat(),      // x0, y0, x1, y1, 渐变的两个端点的位置
            intArrayOf(Color.parseColor("#1D1E24"), Color.parseColor("#16171C")),        // 颜色数组，至少需要两个颜色
            null,       // 每个颜色所处的位置，为0~1，作为百分比，传null就是均匀排列
            Shader.TileMode.CLAMP
        )
        val p = Paint()
        // 设置画笔对象的着色器
        p.shader = mShader
        // The diagonal gradient runs from the top-left to the bottom-right corner and clamps
        // beyond those points.
        canvas.drawRect(Rect(0, 0, w, h), p)

        val bgTop = BitmapFactory.decodeResource(resources, R.drawable.user_invitation_code_bg_up)
        val bgUpHeight = DensityUtils.dp2px(this, 70f)
        var dstRect = Rect(0, 0, w, bgUpHeight)
        canvas.drawBitmap(bgTop, null, dstRect, null)

        // Renders the live top card into its own bitmap so the image matches what is on screen.
        val topBitmap = Bitmap.createBitmap(layoutTop.width, layoutTop.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(topBitmap)
        layoutTop.draw(c)
        dstRect = Rect(DensityUtils.dpToPx(this, 32f), bgUpHeight, DensityUtils.dpToPx(this, 32f) + topBitmap.width, bgUpHeight + topBitmap.height)
        canvas.drawBitmap(topBitmap, null, dstRect, null)

        val bgDown = BitmapFactory.decodeResource(resources, R.drawable.user_invitation_code_bg_down)
        // The bottom strip reuses bgUpHeight, so both strips are 70dp.
        dstRect = Rect(0, h - bgUpHeight, w, h)
        canvas.drawBitmap(bgDown, null, dstRect, null)

        val logo = BitmapFactory.decodeResource(resources, R.drawable.user_invitation_code_logo)
        // The logo keeps its pixel width but is squeezed to 28dp tall; with w 1080 and a 200px
        // logo it spans x 440 to 640.
        val logoCenter = w / 2
        val logoLeft = logoCenter - logo.width / 2
        val logoTop = h - DensityUtils.dpToPx(this, 48F)
        val logoRight = logoCenter + logo.width / 2
        val logoBottom = h - DensityUtils.dpToPx(this, 20F)
        dstRect = Rect(logoLeft, logoTop, logoRight, logoBottom)
        canvas.drawBitmap(logo, null, dstRect, null)

        canvas.save()
        canvas.restore()
        // Only the temporary sources are recycled; their pixels are already in newBitmap, which is
        // returned for the caller to own.
        bgTop.recycle()
        topBitmap.recycle()
        bgDown.recycle()
        logo.recycle()

        return newBitmap
    }
}
