/*
 * Second step of creating a server: the user names a first channel for the new server or skips
 * that step. start() packs the CreateServerBean as JSON, with the server name and icon, into the
 * intent, and onCreate reads them back under the same keys. Typing keeps channelName and a length
 * counter current, and enables the create button through updateErrorState. The create button hands
 * the request to ServerViewModel with two observers, which restore the button and then either open
 * the new channel or put the form back into its error state. Skip and back instead look for the
 * server's existing default channel in onServerCreated.
 */
package com.obdario.sj.server.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.CreateChannelBean
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.ServerViewModel
import unnamed.Analytics
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.DensityUtils
import com.bumptech.glide.Glide
import unnamed.JsonUtils
import unnamed.PushChannelManager
import com.bumptech.glide.request.RequestOptions
import unnamed.SoftKeyboardHelper
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class CreateServerChannelActivity : LoginStateActivity() {

    companion object {

        /**
         * The three extra keys must match the ones read in onCreate. The bean travels as JSON
         * text, so onCreate builds a new object from it.
         */
        @JvmStatic
        fun start(context: Context, bean: CreateServerBean, serverName: String?, serverIcon: String?) {
            val intent = Intent(context, CreateServerChannelActivity::class.java)
            intent.putExtra("CreateServerChannelActi.create_server_bean", JsonUtils.toJson(bean))
            intent.putExtra("CreateServerChannelActi.extra_server_name", serverName)
            intent.putExtra("CreateServerChannelActi.extra_server_icon", serverIcon)
            context.startActivity(intent)
        }
    }

    /**
     * Null when the bean extra is absent. onServerCreated and CreateChannelObserver both write
     * defaultChannelId into this bean.
     */
    private var mBean: CreateServerBean? = null

    private var serverNameView: TextView? = null

    private var serverIconView: ImageView? = null

    private var channelInput: EditText? = null

    private var mCreating: ProgressBar? = null

    private var createButton: TextView? = null

    private var serverViewModel: ServerViewModel? = null

    /**
     * Used only for the counter text, e.g. "5/16"; nothing in this class stops longer input.
     */
    private val maxNameLength: Int = 16

    /**
     * Stays null until the first edit; if it is still null, createChannel is sent an empty name.
     */
    var channelName: String? = null

    /**
     * Scans each item of server.list and takes the first channel with default_channel == 1 from
     * that item's group. A later item with a default channel overwrites an earlier one, so the
     * last such group wins. If the bean, the server or a non-blank default id is missing, nothing
     * is launched and the activity stays open.
     */
    fun onServerCreated(bean: CreateServerBean?) {
        bean?.run {
            server?.run {
                list?.run {
                    map {
                        val channelGroup = it.channel_group
                        val channels = channelGroup?.channel
                        if (channelGroup != null && channels != null) {
                            channels.filter { channelBean -> channelBean.default_channel == 1 }.run {
                                if (isNotEmpty()) {
                                    bean.defaultChannelId = get(0).channel_id
                                }
                            }
                        }
                    }
                }
                // Sits inside server?.run, so a null server launches nothing even when the bean
                // already carries a defaultChannelId.
                bean.defaultChannelId?.run {
                    if (isNotBlank()) {
                        //频道是默认频道
                        MainActivity.startFinishCreateServer(this@CreateServerChannelActivity, bean.server_id, bean.channel_group_id, this)
                    }
                }
            }
        }
    }

    /**
     * super is not called, so back leaves this screen only through the launch in onServerCreated.
     */
    override fun onBackPressed() {
        onServerCreated(mBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_server_channel)
        StatusBarUtils.setLightStatusBar(window, true)

        serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)

        // Scrolls to the bottom when the keyboard opens and back to the top when it closes.
        val helper = SoftKeyboardHelper(this)
        helper.setListener(object : SoftKeyboardHelper.Listener {
            override fun onChanged(open: Boolean, keyboardHeight: Int) {
                if (open) {
                    findViewById<ScrollView>(R.id.scroll_view).fullScroll(ScrollView.FOCUS_DOWN)
                } else {
                    findViewById<ScrollView>(R.id.scroll_view).fullScroll(ScrollView.FOCUS_UP)
                }
            }
        })

        mBean = intent.getStringExtra("CreateServerChannelActi.create_server_bean")?.run { JsonUtils.fromJson(this, CreateServerBean::class.java) }

        val serverName = intent.getStringExtra("CreateServerChannelActi.extra_server_name")
        val serverIcon = intent.getStringExtra("CreateServerChannelActi.extra_server_icon")

        findViewById<TextView>(R.id.btn_skip).setOnClickListener {
            onServerCreated(mBean)
            //埋点数据
            val event = Analytics.instance.event(EventKey.zmsj_create)
            event.action("click")
            event.name("create_channel_jump")
            event.send()
        }


        serverIconView = findViewById(R.id.server_icon)

        // A null icon becomes an empty Uri, so the placeholder or error drawable is shown. The
        // 28dp corner radius is converted to pixels first.
        Glide.with(this)
            .load(Uri.parse(serverIcon ?: ""))
            .placeholder(R.drawable.bg_group_icon_c9)
            .error(R.drawable.bg_group_icon_c9)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dpToPx(this, 28f))))
            .into(serverIconView!!)

        serverNameView = findViewById(R.id.server_name)
        serverNameView?.text = serverName

        //创建按钮
        createButton = findViewById(R.id.btn_create_channel)
        mCreating = findViewById(R.id.creating_channel)
        // Because updateErrorState returns early when the state already matches, the first blank
        // input shows no error message. The error appears only after the text has been non-blank
        // and is then cleared.
        createButton?.isEnabled = false
        createButton?.setOnClickListener(CreateChannelClickListener(this))

        channelInput = findViewById<EditText>(R.id.edit_channel_name)
        val length = findViewById<TextView>(R.id.edit_length)
        length.text = String.format("%d/%d", 0, maxNameLength)
        channelInput?.addTextChangedListener(object : TextWatcher {
            // Whitespace-only text counts as an error, just like empty text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run { channelName = toString() }
                s?.run { length.text = String.format("%d/%d", s.length, maxNameLength) }
                //检查输入文字合法性
                updateErrorState(s == null || s.isBlank())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<View>(R.id.btn_skip).setAlphaOnTouch()
        arrayOf<View>(findViewById(R.id.btn_create_channel)).setColorFilterOnTouches()

        //埋点数据
        val event = Analytics.instance.event(EventKey.zmsj_create)
        event.action("show")
        event.name("create_channel")
        event.send()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun updateErrorState(isError: Boolean) {
        // Skips the work when the button already matches. Typing "a" gives isError false, and the
        // button is disabled, so false == true fails and it is enabled. Clearing the text gives
        // true == false, which also fails, so the button is disabled and the error background and
        // message appear.
        if (createButton != null && createButton!!.isEnabled == !isError) return
        createButton?.isEnabled = !isError

        if (isError) {
            findViewById<RelativeLayout>(R.id.edit_layout)
                .background = getDrawable(R.drawable.bg_error_edit_text)
            findViewById<TextView>(R.id.error_msg).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.edit_layout)
                .background = getDrawable(R.drawable.bg_edit_text)
            findViewById<TextView>(R.id.error_msg).visibility = View.GONE
        }
    }


    /**
     * A nested class, not an inner one, so it reaches the activity's private views and view model
     * through its activity property.
     */
    class CreateChannelClickListener(val activity: CreateServerChannelActivity) :
        View.OnClickListener {

        class CreateChannelObserver(
            private val serverBean: CreateServerBean,
            private val listener: CreateChannelClickListener,
            private val view: View
        ) : Observer<CreateChannelBean> {
            /**
             * When both ids are present, do-not-disturb is set for the new channel before the
             * button is restored and the progress bar is hidden.
             */
            override fun onChanged(it: CreateChannelBean) {
                it?.run {
                    val channelId = channel_id
                    val serverId = server_id
                    if (channelId != null && serverId != null) {
                        PushChannelManager.setNoDisturb(serverId, channelId)
                    }
                }
                (view as TextView).text = listener.activity.getString(R.string.group_to_my_server)
                listener.activity.mCreating?.visibility = View.GONE
                Log.d("CreateServerChannelActi", "onCreate: " + it)
                it?.run {
                    // The created channel's id becomes the server's default. A non-blank id opens
                    // the finished server at that channel; otherwise only the server id is used
                    // for navigation.
                    serverBean.defaultChannelId = channel!!.channel_id
                    if (!serverBean.defaultChannelId.isNullOrBlank()) {
                        MainActivity.startFinishCreateServer(
                            listener.activity,
                            serverBean.server_id,
                            serverBean.channel_group_id,
                            serverBean.defaultChannelId!!
                        )
                    } else {
                        MainActivity.startNavigateToServer(
                            listener.activity,
                            serverBean.server_id
                        )
                    }
                }
            }
        }

        class CreateChannelResultObserver(
            private val listener: CreateChannelClickListener,
            private val view: View
        ) : Observer<ResponseResult<CreateChannelBean>> {
            /**
             * Restores the button label and hides the progress bar, like the other observer, but
             * leaves the screen open.
             */
            override fun onChanged(t: ResponseResult<CreateChannelBean>) {
                (view as TextView).text = listener.activity.getString(R.string.group_to_my_server)
                listener.activity.mCreating?.visibility = View.GONE
                // Re-enabling the button first is what prevents the early return in
                // updateErrorState. Enabled true is compared with !true, the check fails, and the
                // call disables the button and shows the error, so the name must be edited before
                // retrying.
                view.isEnabled = true
                listener.activity.updateErrorState(true)
            }
        }

        /**
         * The label is cleared while the progress bar shows; both observers put back
         * R.string.group_to_my_server.
         */
        override fun onClick(v: View?) {
            (v as TextView).text = ""
            activity.mCreating?.visibility = View.VISIBLE
            activity.mBean?.run {
                // The button is disabled only when there is a bean to send; without one, no
                // request is made.
                v.isEnabled = false
                activity.serverViewModel?.createChannel(
                    server_id,
                    "1",
                    activity.channelName ?:"",
                    channel_group_id,
                    0,
                    activity,
                    CreateChannelObserver(this, this@CreateChannelClickListener, v),
                    CreateChannelResultObserver(this@CreateChannelClickListener, v)
                )
            }
            // This event is sent on every click, whether or not a request was made.
            val event = Analytics.instance.event(EventKey.zmsj_create)
            event.action("click")
            event.name("create_channel_make")
            event.send()
        }

    }
}
