/*
 * Lets a signed-in user send a friend request by typing a friend code and tapping the send button.
 * The input's text watcher enables the button only while the field has text. A tap passes the code
 * to FriendViewModel.addFriend, which reports back through one of two observers. Success clears
 * the input, reports an analytics event and closes the screen. Failure shows an error icon and
 * status text and restores the button so the user can retry.
 */
package com.obdario.sj.friends.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.FriendViewModel
import com.obdario.sj.widget.LoadStatusButton
import unnamed.KeyboardListener
import unnamed.Analytics
import unnamed.StatusBarUtils
import unnamed.UserManager
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class AddFriendActivity: LoginStateActivity() {

    lateinit var addFriendError: View
    lateinit var addFriendStatus: TextView
    lateinit var addFriendInput: EditText
    lateinit var addFriendSendReq: LoadStatusButton

    /**
     * Created lazily by viewModels(), so it is scoped to this activity and its first use must come
     * after the activity is attached.
     */
    private val viewModel: FriendViewModel by viewModels()
    private var keyboardWatcher: KeyboardListener? = null


    override fun getToolbarTitle(): String {
        return getString(R.string.add_friend)
    }

    override fun isShowToolbar(): Boolean {
        return true
    }


    /**
     * Must run after setContentView, because every lookup here uses findViewById. The button's
     * click handler reads addFriendInput, which is assigned further down, but that is fine because
     * no click can arrive before initView returns.
     */
    private fun initView(){
        findViewById<View>(R.id.btn_close_page).setOnClickListener {
            finish()
        }

        addFriendSendReq = findViewById(R.id.send_req_container)
        addFriendSendReq.apply{
            setContentText(R.string.add_friend_send_request)
            // Starts disabled; only the text watcher below turns it on.
            isEnabled = false
            setOnClickListener{
                val friendCode = addFriendInput.text.toString()
                if (!TextUtils.isEmpty(friendCode)){
                    sendFriendRequest(friendCode)
                }
            }
        }

        addFriendInput = findViewById(R.id.add_friend_input)
        addFriendInput.apply{
            addTextChangedListener(object:TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // Enabled only for non-empty text, so the click handler's isEmpty check rarely
                    // matters.
                    addFriendSendReq.isEnabled = !(p0 == null || p0.isEmpty())

                }
            })
        }

        addFriendError = findViewById(R.id.add_friend_error_iv)
        addFriendStatus = findViewById(R.id.add_friend_result)

        setAlphaOnTouch(findViewById(R.id.btn_close_page))
        setColorFilterOnTouches(findViewById(R.id.send_req_container))

        val userInfo = UserManager.getUserInfo()
        userInfo?.let {
            findViewById<TextView>(R.id.add_friend_your_name).apply {
                // Shows the signed-in user's own code as nickname#seq; nothing is set when there
                // is no user info.
                text = "${it.nickname}#${it.seq}"
            }
        }

        // Keep the input area in sight while the soft keyboard is shown
        keyboardWatcher = KeyboardListener(this).apply {
            this.addListener(object : KeyboardListener.OnKeyboardStateChangedListener {
                override fun onStateChanged(show: Boolean, height: Int) {
                    if (show) {
                        findViewById<ScrollView>(R.id.scroll_view).fullScroll(ScrollView.FOCUS_DOWN)
                    } else {
                        findViewById<ScrollView>(R.id.scroll_view).fullScroll(ScrollView.FOCUS_UP)
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarDarkFont(this, true)
        setContentView(R.layout.activity_add_friend)

        // Called after setContentView and before the analytics event, so the views exist when
        // lookups and listeners run.
        initView()

        val event = Analytics.event(EventKey.zmsj_firends)
        event.name("show")
        event.extra("add_firends")
        event.report()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the keyboard listener along with the activity; it is null only if initView never
        // ran.
        keyboardWatcher?.release()
    }

    /**
     * Clears the previous attempt's error display before showing the sending animation. The code
     * travels as the message argument with a null friend UID.
     */
    private fun sendFriendRequest(friendCode: String?) {
        addFriendError.visibility = View.INVISIBLE
        addFriendStatus.visibility = View.INVISIBLE
        setSendingState(true)
        viewModel.addFriend(
            friendUid = null,
            message = friendCode,
            lifecycleOwner = this,
            successObserver = successObserver,
            failureObserver = failureObserver
        )
    }

    /**
     * Does not call setSendingState(false), because finish() closes the screen anyway.
     */
    private val successObserver = Observer<Any?> {
        addFriendError.visibility = View.INVISIBLE
        addFriendStatus.visibility = View.INVISIBLE
        addFriendInput.setText(null)

        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()

        val event = Analytics.event(EventKey.zmsj_firends)
        event.name("add_firends_click")
        event.extra("success")
        event.report()
        finish()
    }

    /**
     * getStatusMessage returns null for codes it does not know, so the status view can become
     * visible with empty text. The button returns to its idle label so the user can try again.
     */
    private val failureObserver = Observer<ResponseResult<Any?>> {
        addFriendError.visibility = View.VISIBLE
        addFriendStatus.visibility = View.VISIBLE
        addFriendStatus.text = getStatusMessage(it.code)
        setSendingState(false)
        Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show()

        val event = Analytics.event(EventKey.zmsj_firends)
        event.name("add_firends_click")
        event.extra("failed")
        event.report()
    }

    // Maps a server error code to a message; unknown codes give no message
    private fun getStatusMessage(code: Int): String? {
        var status: String? = null
        when(code){
            // For example, code 102009 gives the not-exist string and 203001 gives the
            // already-exists string; any other code, such as 500, leaves status null.
            102009 -> {
                status = getString(R.string.add_friend_status_not_exist)
            }
            203001 -> {
                status = getString(R.string.add_friend_status_exist)
            }

        }
        return status
    }

    /**
     * Switches the button between its sending look (animation plus sending label) and its idle
     * label. It does not change the enabled state, so taps are still possible while a request is
     * in flight.
     */
    private fun setSendingState(isSending: Boolean) {
        if (isSending) {
            addFriendSendReq.setContentLeftAnimVisible(true)
            addFriendSendReq.playLeftAnim(R.raw.friend_sending)
            addFriendSendReq.setContentText(R.string.add_friend_sending_request)
        } else {
            addFriendSendReq.setContentLeftAnimVisible(false)
            addFriendSendReq.setContentText(R.string.add_friend_send_request)
        }

    }

}
