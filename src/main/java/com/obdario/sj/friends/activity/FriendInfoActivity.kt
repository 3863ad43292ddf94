/*
 * Profile screen for one user, opened through start or launch with a user id and an optional
 * server id. onCreate reads the extras, and then initView binds the views and click handlers.
 * loadData then starts several requests that do not depend on each other, and each one calls
 * refreshView or bindCommon when its result arrives, so the screen fills in no fixed order. The
 * state that refreshView reads (friendStatus, applied, banStatus, remark) lives in fields. Helper
 * classes such as DelFriendRefreshObserver change those fields and views directly, which is why
 * they are public. The parts for a server (nickname, roles, kick and blacklist) run only when a
 * non-empty server id was passed.
 */
package com.obdario.sj.friends.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.activity.ReportActivity
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.friends.adapter.UserRoleAdapter
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.viewmodel.FriendViewModel
import com.obdario.sj.viewmodel.ServerMemberViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ChatSession
import unnamed.ErrorMessages
import unnamed.ListDialog
import unnamed.NavigationEvents
import unnamed.SimpleEditDialog
import unnamed.UserManager

/**
 * A user's profile card: add or accept them as a friend, chat, set a remark, block, delete; inside a
 * server also their server nickname and roles, with the member actions a manager may take.
 */
class FriendInfoActivity : LoginStateActivity() {

    var userId: String? = null
    var serverId: String? = null
    var userNickname: String? = null
    var userAvatar: String? = null
    var remark: String? = null
    var serverNickname: String? = null
    var serverBean: ServerBean? = null
    /**
     * 1 means the user is a friend and 0 means not. bindFriend turns any non-zero friend value
     * into 1, and deleting the friend sets it back to 0.
     */
    var friendStatus: Long = 0L
    var banStatus: Int = 0
    var banTime: Long = 0L
    var nickEditing = false
    /**
     * Once true, reloadMembers keeps the server nickname edit icon hidden.
     */
    var nickEdited = false
    /**
     * True when this user appears in the list from getApplyList. passRequest clears it.
     */
    private var applied = false
    /**
     * The manage_user value from the member info. A value of 1 adds the role add entry, the kick
     * and blacklist menu items, and the nickname edit icon.
     */
    private var manageUser = 0

    lateinit var friendTv: TextView
    lateinit var chatTv: TextView
    lateinit var agreeTv: TextView
    lateinit var rejectTv: TextView
    lateinit var remarkTv: TextView
    lateinit var nickEditIv: View
    private lateinit var nickTv: TextView
    private lateinit var groupNickTv: TextView
    private lateinit var signatureTv: TextView
    private lateinit var commonTv: TextView
    private lateinit var avatarIv: ImageView
    private val roleAdapter = UserRoleAdapter()
    /**
     * The two counts fill one line together. Each starts at 0, so the line shows 0 for whichever
     * count has not loaded yet.
     */
    private var commonServers = 0
    private var commonFriends = 0

    private val friendVM: FriendViewModel by viewModels()
    private val serverVM: ServerViewModel by viewModels()
    private val userVM: UserViewModel by viewModels()
    private val memberVM: ServerMemberViewModel by viewModels()

    /**
     * Accessors for the helper classes; getServerViewModel and serverViewModel return the same
     * view model.
     */
    fun friendViewModel() = friendVM
    fun getServerViewModel() = serverVM
    fun serverViewModel() = serverVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_info)
        userId = intent.getStringExtra(EXTRA_USER_ID)
        // An empty server id counts as no server, so the server-only parts are skipped.
        serverId = intent.getStringExtra(EXTRA_SERVER_ID)?.takeIf { it.isNotEmpty() }
        initView()
        loadData()
    }

    private fun initView() {
        avatarIv = findViewById(R.id.personal_iv_photo)
        nickTv = findViewById(R.id.personal_tv_nick)
        groupNickTv = findViewById(R.id.personal_tv_group_nick)
        signatureTv = findViewById(R.id.personal_tv_signature)
        commonTv = findViewById(R.id.personal_tv_common)
        remarkTv = findViewById(R.id.personal_tv_remark)
        friendTv = findViewById(R.id.personal_tv_friend)
        chatTv = findViewById(R.id.personal_tv_chat)
        agreeTv = findViewById(R.id.personal_tv_agree)
        rejectTv = findViewById(R.id.personal_tv_reject)
        nickEditIv = findViewById(R.id.personal_iv_edit)
        // The click handlers fall back to an empty uid, while loadData returns early on a null id.
        val uid = userId ?: ""
        friendTv.setOnClickListener {
            // A successful request only shows a toast. The buttons stay as they are until the next
            // refreshView.
            friendVM.addFriend(uid, null, this, Observer {
                Toast.makeText(this, R.string.personal_request_sent, Toast.LENGTH_SHORT).show()
            }, AddFriendFailObserver)
        }
        // Accept and decline share passRequest, which sends "0" for accept and "1" for decline.
        agreeTv.setOnClickListener { passRequest(uid, true) }
        rejectTv.setOnClickListener { passRequest(uid, false) }
        chatTv.setOnClickListener {
            ChatSession.prepare()
            // The chat title is the remark when it is non-empty, otherwise the nickname. The chat
            // is posted before MainActivity starts, and this screen then closes.
            NavigationEvents.Companion.postChat(ChatNavBean(uid, remark?.takeIf { it.isNotEmpty() } ?: userNickname, true))
            MainActivity.start(this)
            finish()
        }
        // The remark can be edited only for a friend; the tap does nothing otherwise.
        remarkTv.setOnClickListener { if (friendStatus == 1L) showRemarkDialog() }
        nickEditIv.setOnClickListener { showNickDialog() }
        findViewById<View>(R.id.personal_iv_more).setOnClickListener { showMoreMenu() }
        findViewById<RecyclerView>(R.id.personal_rv_role).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = roleAdapter
        }
        roleAdapter.setOnItemChildClickListener(RoleItemClickListener(this))
    }

    private fun loadData() {
        // Without a user id nothing is requested, and the screen keeps its empty views.
        val uid = userId ?: return
        friendVM.getFriendInfo(uid, this, Observer { bindFriend(it) }, FriendInfoErrorObserver)
        friendVM.getApplyList(this, Observer { list ->
            applied = list?.list?.any { it.uid == uid } == true
            refreshView()
        }, Observer { })
        // The error observers here and just below are empty, so a failed count simply stays at 0.
        serverVM.getCommonServerList(uid, this, Observer {
            commonServers = it.server.size
            bindCommon()
        }, Observer { })
        friendVM.getCommonUserList(uid, this, Observer {
            commonFriends = it?.list?.size ?: 0
            bindCommon()
        }, Observer { })
        // The server is only stored in serverBean for as long as the screen lives.
        serverId?.let { sid -> serverVM.getServer(sid).observe(this) { serverBean = it } }
        reloadMembers()
        // Runs on the IO dispatcher inside lifecycleScope, so the work is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { RobotInfoCoroutine(this@FriendInfoActivity).toSuspendBlock() }
    }

    private fun bindFriend(bean: FriendBean) {
        userNickname = bean.nickname
        userAvatar = bean.icon
        remark = bean.remark
        // A null or 0 friend value gives 0. Any other value, such as 5, gives 1.
        friendStatus = if ((bean.friend ?: 0L) != 0L) 1L else 0L
        banStatus = bean.ban ?: 0
        // For example, nickname "Ann" with seq "0042" shows as "Ann#0042".
        nickTv.text = "${bean.nickname}#${bean.seq}"
        signatureTv.text = bean.signature
        Glide.with(this).load(bean.icon).placeholder(R.drawable.user_chat_icon_place_holder).into(avatarIv)
        refreshView()
    }

    private fun bindCommon() {
        commonTv.text = getString(R.string.personal_common, commonServers, commonFriends)
    }

    /** Shows the buttons for the current friend, request and block state. */
    fun refreshView() {
        // True on the signed-in user's own profile, which hides every friend action.
        val self = userId == UserManager.getUserInfo()?.uid
        // Buttons by state. A friend sees chat only. A non-friend who applied sees accept and
        // decline but no add button. A non-friend who has not applied sees only the add button.
        friendTv.visibility = if (self || friendStatus == 1L || applied) View.GONE else View.VISIBLE
        chatTv.visibility = if (!self && friendStatus == 1L) View.VISIBLE else View.GONE
        agreeTv.visibility = if (!self && friendStatus != 1L && applied) View.VISIBLE else View.GONE
        // Decline always follows accept's visibility.
        rejectTv.visibility = agreeTv.visibility
        remarkTv.visibility = if (friendStatus == 1L) View.VISIBLE else View.GONE
        // An empty or null remark shows the add-remark prompt in color C6. Otherwise the remark
        // shows in C1.
        if (TextUtils.isEmpty(remark)) {
            remarkTv.setTextColor(resources.getColor(R.color.C6))
            remarkTv.text = getString(R.string.personal_add_remark)
        } else {
            remarkTv.setTextColor(resources.getColor(R.color.C1))
            remarkTv.text = remark
        }
        findViewById<View>(R.id.personal_iv_status).visibility = if (banStatus == 1) View.VISIBLE else View.GONE
    }

    private fun passRequest(uid: String, pass: Boolean) {
        // FriendStatusObserver handles success, and a failure shows the server's message with its
        // code.
        friendVM.passFriendRequest(uid, if (pass) "0" else "1", this, FriendStatusObserver(uid, this, pass), Observer {
            Toast.makeText(this, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
        })
        // Cleared as soon as the request is sent, before any result arrives. This method does not
        // call refreshView itself.
        applied = false
    }

    private fun showRemarkDialog() {
        // The text watcher and the save listener share this holder, so save reads the latest typed
        // text. It starts as the current remark or an empty string.
        val remarkRef = Ref.ObjectRef<String>()
        remarkRef.element = remark ?: ""
        val dialog = SimpleEditDialog(this, getString(R.string.personal_remark_title), remark ?: "")
        dialog.show()
        dialog.setListener(RemarkTextWatcher(remarkRef))
        dialog.setPosClickListener(AddRemarkClickListener(dialog, remarkRef, this))
        dialog.setNegClickListener(DialogCancelClickListener(dialog))
    }

    private fun showNickDialog() {
        // Same pattern as the remark dialog, but for the server nickname.
        val nameRef = Ref.ObjectRef<String>()
        nameRef.element = serverNickname ?: ""
        val dialog = SimpleEditDialog(this, getString(R.string.personal_group_nick_title), serverNickname ?: "")
        dialog.show()
        dialog.setListener(NameTextWatcher(nameRef))
        dialog.setPosClickListener(RemarkSaveClickListener(dialog, nameRef, this))
        dialog.setNegClickListener(DialogDismissClickListener(dialog))
    }

    /** Block or unblock, report, delete the friend; a server manager also kicks or blacklists the member. */
    private fun showMoreMenu() {
        // There is no menu on the user's own profile.
        if (userId == UserManager.getUserInfo()?.uid) return
        val items = ArrayList<SettingDialogRecyclerAdapter.SettingItem>()
        // Each item gets its label, its position (items.size at the moment of adding) and an
        // action id that matches the label. For example, for an unblocked friend outside a server
        // the items are block (0, 0), report (1, 2) and delete (2, 3).
        if (banStatus == 1) {
            items.add(SettingDialogRecyclerAdapter.SettingItem(getString(R.string.personal_shield_cancel), items.size, 1))
        } else {
            items.add(SettingDialogRecyclerAdapter.SettingItem(getString(R.string.personal_shield), items.size, 0))
        }
        items.add(SettingDialogRecyclerAdapter.SettingItem(getString(R.string.personal_report), items.size, 2))
        if (friendStatus == 1L) {
            items.add(SettingDialogRecyclerAdapter.SettingItem(getString(R.string.personal_delete_friend), items.size, 3))
        }
        // Kick and blacklist appear only inside a server and only when manageUser is 1.
        if (serverId != null && manageUser == 1) {
            items.add(SettingDialogRecyclerAdapter.SettingItem(getString(R.string.personal_kick), items.size, 4))
            items.add(SettingDialogRecyclerAdapter.SettingItem(getString(R.string.personal_blacklist), items.size, 5))
        }
        val dialog = ListDialog(this, items)
        dialog.setListener(MemberSettingItemClick(dialog, this, items))
        dialog.show()
    }

    fun openReport() {
        // Without a user id, nothing opens.
        ReportActivity.launchForTarget(this, userId ?: return)
    }

    fun toggleBlock() {
        BanToggleHandler(userVM, userId ?: return, this).invoke(true)
    }

    fun deleteFriend() {
        val uid = userId ?: return
        // DelFriendRefreshObserver resets the screen to the non-friend state. A failure only shows
        // a toast.
        friendVM.deleteFriend(uid, this, DelFriendRefreshObserver(uid, this), Observer {
            Toast.makeText(this, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
        })
    }

    /** Loads the user's server nickname and roles; a manager also gets the role add entry. */
    fun reloadMembers() {
        // Needs both a server id and a user id, otherwise it returns without loading.
        val sid = serverId ?: return
        memberVM.getUserInfo(sid, userId ?: return, this, Observer { user ->
            serverNickname = user.show_name
            manageUser = user.manage_user
            setRemarkText(user.show_name)
            // Copies the roles so the added entry does not change user.role.
            val roles = ArrayList<ServerRoleItem>(user.role)
            if (manageUser == 1) {
                // The trailing entry is marked isAdd and has blank fields, so it shows as the
                // add-role button.
                roles.add(ServerRoleItem(sid, "", "", "", 0, 0).apply { isAdd = true })
            }
            roleAdapter.setList(roles)
            // The edit icon shows while the nickname has not been edited yet, and only to a
            // manager or on the user's own profile.
            nickEditIv.visibility = if (!nickEdited && (manageUser == 1 || userId == UserManager.getUserInfo()?.uid)) View.VISIBLE else View.GONE
        }, UserInfoErrorObserver)
    }

    fun hideNickEdit() {
        nickEditIv.visibility = View.GONE
    }

    /** Shows the server nickname. */
    fun setRemarkText(text: String) {
        groupNickTv.visibility = View.VISIBLE
        groupNickTv.text = text
    }

    companion object {
        const val EXTRA_USER_ID = "extra_user_id"
        const val EXTRA_SERVER_ID = "extra_server_id"
        const val EXTRA_USER_TYPE = "extra_user_type"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, uid: String, serverId: String? = null) {
            // The user type is always sent as 0. NEW_TASK is added when the context is not an
            // activity, because Android needs it to start an activity from such a context.
            context.startActivity(Intent(context, FriendInfoActivity::class.java)
                .putExtra(EXTRA_USER_ID, uid)
                .putExtra(EXTRA_SERVER_ID, serverId)
                .putExtra(EXTRA_USER_TYPE, 0)
                .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }

        /**
         * Same as start, under another name.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, uid: String, serverId: String? = null) = start(context, uid, serverId)
    }
}
