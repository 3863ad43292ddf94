/*
 * Shows an invite screen for a list of contacts passed in through the launching intent and lets
 * the user send friend requests to the checked ones. `launch` packs the list into the intent, and
 * `initView` reads it back into `addContactAdapter`, checks every row and picks between the list
 * and the empty view. `addContactButton` either sends invites or, when there are no rows, just
 * opens `MainActivity`. The checked listener keeps the button's enabled state in step with the
 * selection. Analytics events are sent on show, skip, send, close and each check change.
 */
package com.obdario.sj.friends.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ToggleButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.base.adapter.BaseCheckableAdapter
import com.obdario.sj.common.EventKey
import com.obdario.sj.friends.adapter.AddContactFriendAdapter
import com.obdario.sj.friends.entity.ContactFriendEntity
import com.obdario.sj.viewmodel.FriendViewModel
import com.obdario.sj.widget.LoadStatusButton
import com.obdario.sj.widget.SpaceItemDecoration
import unnamed.Analytics
import unnamed.StatusBarUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class AddContactFriendActivity : LoginStateActivity() {

    /**
     * Built on first access, which is the adapter assignment in `initView`, after
     * `addContactButton` is set; the checked listener reads that lateinit field, so it must be
     * assigned before any check event fires.
     */
    val addContactAdapter: AddContactFriendAdapter by lazy(this::createAdapter)
    val friendViewModel by viewModels<FriendViewModel>()
    private lateinit var contactFriendContainer: View
    private lateinit var emptyContactFriend: View
    private lateinit var addContactButton: LoadStatusButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTransparent(this, true)
        setContentView(R.layout.activity_add_contact_friend)
        initView()
        Analytics.builder(EventKey.zmsj_firends).apply {
            setAction("show")
            setLabel("find_firends_invate")
            // Runs after `initView` has loaded the data, so "none" is sent only when the intent
            // carried no contacts.
            setExtra(if (addContactAdapter.itemCount == 0) "none" else null)
            send()
        }
    }

    fun initView() {
        findViewById<View>(R.id.add_friend_skip).setOnClickListener {
            navigateToMain()
            Analytics.builder(EventKey.zmsj_firends).apply {
                setAction("find_firends_click")
                setLabel("jump_invite")
                send()
            }
        }

        contactFriendContainer = findViewById(R.id.contact_friend_container)
        emptyContactFriend = findViewById(R.id.empty_contact_friend)
        addContactButton = findViewById(R.id.add_contact_button)
        addContactButton.setOnClickListener {
            // The same `itemCount` test that `updateEmptyState` uses, so the button sends invites
            // when rows exist and closes the screen when the list is empty.
            if (addContactAdapter.itemCount > 0) {
                sendInvites()
                Analytics.builder(EventKey.zmsj_firends).apply {
                    setAction("find_firends_click")
                    setLabel("send_invite")
                    setExtra(addContactAdapter.checkedCount.toString())
                    setExtra(addContactAdapter.itemCount.toString())
                    send()
                }
            } else {
                navigateToMain()
                Analytics.builder(EventKey.zmsj_firends).apply {
                    setAction("find_firends_click")
                    setLabel("close")
                    send()
                }
            }
        }

        // Null when the activity was started without the extra or with a null list; the empty
        // check below covers both.
        val contactFriends = intent.getParcelableArrayListExtra<ContactFriendEntity>("extra_contact_friends")
        val contactFriendList = findViewById<RecyclerView>(R.id.contact_friend_list)
        contactFriendList.adapter = addContactAdapter
        contactFriendList.layoutManager = LinearLayoutManager(contactFriendList.context)
        contactFriendList.addItemDecoration(SpaceItemDecoration(contactFriendList.context, RecyclerView.VERTICAL, 4f))
        addContactAdapter.setNewData(contactFriends)
        // Every contact starts checked, so a non-empty list opens with the send button enabled.
        addContactAdapter.selectAll()
        updateEmptyState(contactFriends == null || contactFriends.isEmpty())
        findViewById<View>(R.id.add_friend_skip).setAlphaOnTouch()
        setColorFilterOnTouches(findViewById<LoadStatusButton>(R.id.add_contact_button))
    }

    fun createAdapter(): AddContactFriendAdapter {
        val adapter = AddContactFriendAdapter()
        adapter.setOnItemChildClickListener(ContactItemClickListener)
        adapter.setCheckedListener(object : BaseCheckableAdapter.CheckedChangeListener {
            override fun onItemChecked(position: Int, checked: Boolean) {
                // Re-evaluated on every change, so unchecking the last row disables sending.
                addContactButton.isEnabled = addContactAdapter.checkedCount > 0

                Analytics.builder(EventKey.zmsj_firends).apply {
                    setAction("find_firends_click")
                    setLabel("check_firends")
                    send()
                }
            }
        })
        return adapter
    }

    fun sendInvites() {
        // Guards against an empty selection even though the button is normally disabled in that
        // case.
        if (addContactAdapter.checkedCount < 1) {
            return
        }
        setSendingState(true)
        // `joinToString` uses its default ", " separator, so checked nicknames "Ann" and "Bo"
        // become "Ann, Bo".
        val result = addContactAdapter.getCheckedItems().joinToString(transform = ContactNameMapper)
        // The first observer leaves for the main screen; the second restores the button and shows
        // a retry toast so the user can send again.
        friendViewModel.addFriend(result, null, this, Observer {
            navigateToMain()
        }, Observer {
            setSendingState(false)
            Toast.makeText(this@AddContactFriendActivity, R.string.network_retry, Toast.LENGTH_SHORT).show()
        })
    }

    private object ContactNameMapper : (ContactFriendEntity) -> CharSequence {
        /**
         * The `!!` requires every checked contact to have a non-null nickname, or the join throws.
         */
        override fun invoke(it: ContactFriendEntity): CharSequence = it.nickname!!
    }

    /**
     * `true` shows the left animation and the sending text; `false` hides the animation and
     * restores the plain send label.
     */
    fun setSendingState(isSending: Boolean) {
        if (isSending) {
            addContactButton.setContentLeftAnimVisible(true)
            addContactButton.playLeftAnim(R.raw.friend_sending)
            addContactButton.setContentText(R.string.add_friend_sending_request)
        } else {
            addContactButton.setContentLeftAnimVisible(false)
            addContactButton.setContentText(R.string.send_request)
        }
    }

    /**
     * When empty, the button reads "close" and is always enabled so the user can leave; otherwise
     * it is enabled only while at least one contact is checked.
     */
    fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            emptyContactFriend.visibility = View.VISIBLE
            addContactButton.setContentText(R.string.common_close)
            addContactButton.isEnabled = true
        } else {
            emptyContactFriend.visibility = View.GONE
            addContactButton.setContentText(R.string.send_request)
            addContactButton.isEnabled = addContactAdapter.checkedCount > 0
        }
    }

    /**
     * Starts `MainActivity` without finishing this activity.
     */
    fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    // Tapping a contact row toggles its checkbox
    private object ContactItemClickListener : OnItemChildClickListener {
        /**
         * Only taps on the row container are handled; the checkbox is found inside the tapped
         * view, not through `position`.
         */
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.contact_item_container) {
                view.findViewById<ToggleButton>(R.id.contact_checkbox).toggle()
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, contactFriends: ArrayList<ContactFriendEntity>?) {
            val intent = Intent(context, AddContactFriendActivity::class.java).apply {
                putParcelableArrayListExtra("extra_contact_friends", contactFriends)
            }
            context.startActivity(intent)
        }
    }
}
