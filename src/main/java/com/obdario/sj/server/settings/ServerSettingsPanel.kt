/*
 * A bottom-sheet fragment that shows one server's header (icon, title, online and total member
 * counts) and a list of settings rows, each shown or hidden by permission names checked through
 * ServerBean.hasAnyAuth. onViewCreated gets the ServerViewModel, binds the views, then calls
 * bindServer, which stores the bean and refreshes each section in turn; bindServer can be called
 * again to rebind. Nickname edits, the notification toggle and quitting all go through
 * ServerViewModel calls that take this fragment as lifecycle owner plus a success observer and a
 * failure observer. The open event and each click report an Analytics event under
 * EventKey.zmsj_setting, told apart by the element name.
 */
package com.obdario.sj.server.settings

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.activity.ServerManageSettingsActivity
import com.obdario.sj.server.activity.ServerTermsShowActivity
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.widget.CheckBoxSwitchPreference
import com.obdario.sj.widget.CommonItemStyleView
import unnamed.Analytics
import unnamed.CheckBoxChangeListener
import unnamed.ConfirmDialog
import unnamed.DensityUtils
import unnamed.DrawableUtils
import unnamed.ErrorMessages
import unnamed.IdProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import unnamed.NoOpObserver
import unnamed.NoOpResultObserver
import unnamed.SimpleEditDialog
import unnamed.ViewIds

/**
 * server is a var so bindServer can replace it; the nickname click reads this field at click time,
 * while the other listeners capture the bean passed to their update method.
 */
class ServerSettingsPanel(private var server: ServerBean) : BottomSheetDialogFragment() {
    private lateinit var serverIcon: ImageView
    private lateinit var serverViewModel: ServerViewModel
    /**
     * Current nickname, first taken from the bean and then overwritten after a successful edit; it
     * seeds the edit dialog's text.
     */
    private var showName: String? = null
    private lateinit var serverName: TextView
    private lateinit var onlineMemberNum: TextView
    private lateinit var memberNum: TextView
    private lateinit var itemNickName: CommonItemStyleView
    private lateinit var itemNotification: CheckBoxSwitchPreference
    private lateinit var manageGroup: Group
    private lateinit var itemManageServer: CommonItemStyleView
    private lateinit var itemManageChannel: CommonItemStyleView
    private lateinit var memberGroup: Group
    private lateinit var itemMemberList: CommonItemStyleView
    private lateinit var previewMemberList: MemberListPreview
    private lateinit var itemBlockList: CommonItemStyleView
    private lateinit var roleGroup: Group
    private lateinit var itemManageRole: CommonItemStyleView
    private lateinit var exitButton: TextView
    /**
     * Set only by the getServerCount observer, so it stays false until the first value arrives.
     */
    private var joined = false

    companion object {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_server_settings_pannel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, and bindViews must run before bindServer
        // because every update method reads lateinit views and would throw if they were unset.
        serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)
        bindViews(view)
        bindServer(server)
        // The fragment itself is the lifecycle owner here; a count of exactly 1 sets joined to
        // true, while 0 or 2 leave it false.
        serverViewModel.getServerCount(server.server_id).observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                joined = integer == 1
            }
        })
        //上报打开事件
        Analytics.event(EventKey.zmsj_setting).apply {
            setAction("show")
            setElement("zmsj_more")
            // Only the open event carries the nickname as extra and the server id; the click
            // events below send just action and element.
            setExtra(server.show_name)
            setServerId(server.server_id)
            report()
        }
    }

    fun bindServer(server: ServerBean) {
        this.server = server
        updateHeader(server)
        updateNickName(server)
        updateManageSection(server)
        updateMemberSection(server)
        updateRoleSection(server)
        updateExitButton(server)
        // The runnable is posted so it runs after the current layout pass; when the fragment has
        // no view, nothing is posted.
        view?.let { it.post(PostLayoutRunnable(it)) }

    }

    private fun updateMemberSection(bean: ServerBean) {
        // Both rows and the group below hang on the single manage_user check, so they appear and
        // disappear together; the click listeners are attached even while the rows are hidden.
        itemMemberList.isVisible = bean.hasAnyAuth("manage_user")
        itemMemberList.setOnClickListener(MemberListClickListener(itemMemberList, this, bean))

        // The preview icons load only when the bean carries a user value; otherwise the preview
        // keeps whatever it showed before.
        bean.user?.let {
            previewMemberList.loadMemberIcons(it)
        }
        itemBlockList.isVisible = bean.hasAnyAuth("manage_user")
        itemBlockList.setOnClickListener(BlockListClickListener(itemBlockList, this, bean))

        memberGroup.isGone = !bean.hasAnyAuth("manage_user")
    }

    private fun updateRoleSection(bean: ServerBean) {
        // The row and its group follow the same manage_role check, one as visible and the other as
        // not gone.
        itemManageRole.isVisible = bean.hasAnyAuth("manage_role")
        itemManageRole.setOnClickListener(ManageRoleClickListener(itemManageRole, this, bean))
        roleGroup.isGone = !bean.hasAnyAuth("manage_role")
    }

    private fun updateHeader(bean: ServerBean) {
        // The same rounded drawable serves as both placeholder and error image, so a failed or
        // missing icon looks the same as one still loading.
        val drawable =  DrawableUtils.createRoundDrawable(serverIcon.context, R.color.C9, 24f)
        Glide.with(serverIcon.context).asDrawable().apply(
            RequestOptions().transform(
                MultiTransformation(
                    CenterCrop(), RoundedCorners(
                        DensityUtils.dp2px(serverIcon.context, 24f)
                    )
                )
            )
        )
            .load(Uri.parse(bean.icon))
            .placeholder(drawable)
            .error(drawable)
            .into(serverIcon)
        serverName.text = bean.title
        // Counts are shown as plain numbers, e.g. an ol_num of 12 displays "12".
        onlineMemberNum.text = bean.ol_num.toString()
        memberNum.text = bean.user_num.toString()
    }

    private fun updateManageSection(bean: ServerBean) {
        itemManageServer.isVisible =
            bean.hasAnyAuth(
                "manage_server"
            )
        // The panel is dismissed before the activity starts, and the activity receives the bean as
        // it was when this section was bound.
        itemManageServer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ServerSettingsPanel.dismiss()
                ServerManageSettingsActivity.start(itemManageServer.context, bean)
                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("click")
                    setElement("zmsj_set")
                    report()
                }
            }
        })

        // Either manage_channel or edit_channel is enough to show the channel row.
        itemManageChannel.isVisible =
            bean.hasAnyAuth("manage_channel", "edit_channel")
        itemManageChannel.setOnClickListener(ManageChannelClickListener(itemManageChannel, this, bean))

        // Hidden only when the user holds none of manage_server, manage_channel or edit_channel.
        manageGroup.isGone = !bean.hasAnyAuth(
            "manage_server",
            "manage_channel",
            "edit_channel"
        )
    }

    private fun updateNickName(bean: ServerBean) {
        // The nickname row, like common_layout at the end of this method, shows only with
        // edit_server_title.
        itemNickName.isVisible = bean.hasAnyAuth("edit_server_title")
        itemNickName.setValue(bean.show_name)
        showName = bean.show_name
        itemNickName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When joined is true the click opens the terms screen for the current server id
                // instead of the edit dialog; the analytics event is sent in both branches.
                if (joined) {
                    ServerTermsShowActivity.launch(itemNickName.context, server.server_id)
                } else {
                    var hint = itemNickName.context.getString(R.string.server_setting_nick_name_hint);
                    SimpleEditDialog(itemNickName.context, hint, showName!!, 16).also {
                        it.show()
                        it.setPosClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The nickname path sends the new text with null in the next slot;
                                // the notification path below sends null for the text and a
                                // "0"/"1" flag instead.
                                serverViewModel.editServerPersonal(
                                    server.server_id,
                                    it.getText(),
                                    null,
                                    this@ServerSettingsPanel,
                                    object : Observer<Any?> {
                                        override fun onChanged(o: Any?) {
                                            itemNickName.setValue(it.getText())
                                            // Falls back to an empty string when the dialog text
                                            // is null, so the next dialog opening gets a non-null
                                            // value.
                                            showName = it.getText() ?: ""
                                            it.dismiss()
                                        }
                                    },
                                    object : Observer<ResponseResult<Any?>> {
                                        override fun onChanged(result: ResponseResult<Any?>) {
                                            // A rule-violation code keeps the dialog open with an
                                            // inline error; any other failure shows a toast built
                                            // by ErrorMessages and also leaves the dialog open.
                                            if (ErrorMessages.isRuleViolation(result.code)) {
                                                it.setError(true, "昵称违规")
                                            } else {
                                                Toast.makeText(it.context, ErrorMessages.toMessage(result.msg,result.code), Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    })
                            }
                        })
                        it.setNegClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                it.dismiss()
                            }
                        })
                    }
                }
                //上报昵称点击事件
                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("click")
                    setElement("zmsj_name")
                    report()
                }
            }
        })
        // The row is hidden, yet its key, stored state and listener are still set up below.
        itemNotification.isVisible = false
        itemNotification.setTitle(itemNotification.context.getString(R.string.server_setting_server_notification_title))
        itemNotification.setSubTitleVisible(View.GONE)
        itemNotification.key = IdProvider.buildKey(bean.server_id)
        // A msg_remind of 0 means checked: 0 gives true, 1 gives false, and the same value is
        // saved through IdProvider under a key built from the server id.
        itemNotification.setOriginalChecked(bean.msg_remind == 0)
        IdProvider.saveChecked(itemNotification.key!!, bean.msg_remind == 0)
        itemNotification.setOnCheckBoxPreferenceChangeListener(object :CheckBoxChangeListener {
            override fun onCheckedChanged(view: CheckBoxSwitchPreference, checked: Boolean) {
                // The local state is saved before the request; checked sends "0" and unchecked
                // sends "1", mirroring the msg_remind mapping above. Both observers are no-ops, so
                // a failed request leaves the saved state unchanged.
                IdProvider.saveChecked(itemNotification.key!!, checked);
                serverViewModel.editServerPersonal(
                    server.server_id,
                    null,
                    if (checked) "0" else "1",
                    this@ServerSettingsPanel,
                    NoOpObserver.INSTANCE,
                    NoOpResultObserver.INSTANCE)

                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("click")
                    setElement("zmsj_push")
                    setValue(if (checked) "to_on" else "to_off")
                    report()
                }
            }
        })
        itemNotification.setDividerVisible(false)
        // Looked up through the fragment's view, so when there is no view the visibility is left
        // unchanged.
        view?.findViewById<LinearLayout?>(ViewIds.common_layout)
            ?.setVisibility(if (bean.hasAnyAuth("edit_server_title")) View.VISIBLE else View.GONE)
    }

    private fun updateExitButton(bean: ServerBean) {
        // The exit button shows only when the user lacks the dismiss permission.
        exitButton.visibility = if (!bean.hasAnyAuth("dismiss")) View.VISIBLE else View.GONE
        exitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ConfirmDialog(exitButton.context, R.string.server_setting_confirm_exit_server).also {
                    it.show()
                    it.setPositiveClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // On success the voice manager gets a close broadcast, the dialog and
                            // panel close, and the server is refreshed; on failure a toast shows
                            // and both close without a refresh.
                            serverViewModel.quitServer(bean.server_id, this@ServerSettingsPanel,
                                object : Observer<Any?> {
                                    override fun onChanged(s : Any?) {
                                        VoiceManagerActivity.sendCloseBroadcast(it.context)
                                        it.dismiss()
                                        this@ServerSettingsPanel.dismiss()
                                        serverViewModel.refreshServer(bean.server_id)
                                    }
                                }, object : Observer<ResponseResult<Any?>> {
                                    override fun onChanged(s : ResponseResult<Any?>) {
                                        Toast.makeText(it.context, "退出失败", Toast.LENGTH_SHORT).show()
                                        it.dismiss()
                                        this@ServerSettingsPanel.dismiss()
                                    }
                                })
                        }
                    })
                    it.setNegativeClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            it.dismiss()
                        }
                    })
                }
                //上报退出点击事件
                Analytics.event(EventKey.zmsj_setting).apply {
                    setAction("click")
                    setElement("zmsj_exit")
                    report()
                }
            }
        })
    }

    /**
     * Every id must exist in layout_server_settings_pannel, because findViewById results are
     * assigned straight into non-null lateinit fields.
     */
    private fun bindViews(view: View) {
        serverIcon = view.findViewById(R.id.server_icon)
        serverName = view.findViewById(R.id.server_name)
        onlineMemberNum = view.findViewById(R.id.member_online_count)
        memberNum = view.findViewById(R.id.member_count)
        itemNickName = view.findViewById(R.id.item_nick_name)
        itemNotification = view.findViewById(R.id.item_notification)
        manageGroup = view.findViewById(R.id.manage_group)
        itemManageServer = view.findViewById(R.id.item_manage_server)
        itemManageChannel = view.findViewById(R.id.item_manage_channel)
        memberGroup = view.findViewById(R.id.member_group)
        itemMemberList = view.findViewById(R.id.item_member_list)
        previewMemberList = view.findViewById(R.id.preview_member_list)
        itemBlockList = view.findViewById(R.id.item_block_list)
        roleGroup = view.findViewById(R.id.role_group)
        itemManageRole = view.findViewById(R.id.item_manage_role)
        exitButton = view.findViewById(R.id.exit_btn)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
