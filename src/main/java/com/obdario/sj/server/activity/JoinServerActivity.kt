/*
 * Lets the user paste an invite link and checks it through
 * ServerViewModel.getServerPublicHomePage. When the response's join field is 1, it opens
 * MainActivity on that server. Any other response, a null one or an error opens
 * JoinServerResultActivity with the response or null. A text watcher keeps mLink, the join
 * button's enabled state and the clear icon's visibility in step with the field, and the button
 * swaps its label for a progress bar while a check runs. A KeyboardListener scrolls the form while
 * the keyboard shows or hides and is released in onDestroy.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.ServerViewModel
import unnamed.Analytics
import unnamed.KeyboardListener
import unnamed.StatusBarUtils
import unnamed.ViewUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class JoinServerActivity : LoginStateActivity() {

    /**
     * The view fields stay null until onCreate assigns them, and every use goes through ?. calls.
     */
    var mKeyBoardListener: KeyboardListener? = null
    var mEditLink: EditText? = null
    var mBtnClearLink: ImageView? = null
    var mBtnJoinGroup: TextView? = null
    var mProgress: ProgressBar? = null
    /**
     * Holds the field's latest text untrimmed; it is trimmed only when sent for checking.
     */
    var mLink: String = ""

    private var serverViewModel: ServerViewModel? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, JoinServerActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start4(context: Context) = start(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_group)

        StatusBarUtils.setStatusBarMode(
            this,
            true
        )

        initViewModel()

        initKeyboardListener()

        findViewById<TextView>(R.id.btn_close_page).setOnClickListener {
            finish()
        }

        // The create-group section is hidden, though its button still gets a click listener below.
        findViewById<View>(R.id.g_create_group).visibility = View.GONE

        findViewById<TextView>(R.id.btn_create_group).setOnClickListener {
            CreateServerActivity.start(this@JoinServerActivity)

            Analytics.newEvent(EventKey.zmsj_create).apply {
                action("click")
                label("create_first_create")
                send()
            }
        }

        mEditLink = findViewById(R.id.edit_group_link)
        mBtnClearLink = findViewById(R.id.clear_group_link)
        mBtnJoinGroup = findViewById(R.id.btn_join_group)
        mProgress = findViewById(R.id.check_link)

        mEditLink?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only for non-blank text, so whitespace alone cannot be
                // submitted. INVISIBLE keeps the clear icon's layout space.
                mBtnJoinGroup?.isEnabled = !s.isNullOrBlank()
                mBtnClearLink?.visibility = if (s.isNullOrBlank()) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }

                // An empty field still passes this check, so mLink becomes empty rather than
                // keeping old text.
                if (s != null) {
                    mLink = s.toString()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        mBtnClearLink?.setOnClickListener {
            // Setting null text fires onTextChanged, which disables the join button, hides this
            // icon and empties mLink.
            mEditLink?.setText(null)
        }

        mBtnJoinGroup?.setOnClickListener {
            checkLink(mLink)

            Analytics.newEvent(EventKey.zmsj_create).apply {
                action("click")
                label("create_first_invited")
                send()
            }
        }

        setAlphaOnTouch(
            findViewById(R.id.btn_close_page),
            findViewById(R.id.btn_create_group),
            findViewById(R.id.clear_group_link)
        )

        setColorFilterOnTouches(findViewById(R.id.btn_join_group))

        Analytics.newEvent(EventKey.zmsj_create).apply {
            action("show")
            label("create_first")
            send()
        }
    }

    private fun initViewModel() {
        serverViewModel = ViewModelProvider(this)[ServerViewModel::class.java]
    }

    private fun initKeyboardListener() {
        // Created once per activity; onDestroy releases it.
        mKeyBoardListener = KeyboardListener(this)
            .apply {
                addListener(object : KeyboardListener.OnKeyboardStateChangedListener {
                    override fun onStateChanged(isVisible: Boolean, keyboardHeight: Int) {
                        val scrollView: ScrollView = findViewById(R.id.scroll_view)
                        // Scrolls to the bottom when the keyboard appears, keeping the link field
                        // and button in view, and back to the top when it hides.
                        if (isVisible) {
                            scrollView.fullScroll(View.FOCUS_DOWN)
                        } else {
                            scrollView.fullScroll(View.FOCUS_UP)
                        }
                    }
                })
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        mKeyBoardListener?.release()
    }

    override fun onPause() {
        // Restores the button label and hides the spinner, so a page left for the next screen is
        // reset on return; the keyboard is also hidden.
        hideCheckingLink()
        ViewUtils.hideKeyboard(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun checkLink(link: String) {
        showCheckingLink()
        // The trimmed link is sent with an empty second argument. Both observers are bound to this
        // activity as lifecycle owner.
        serverViewModel?.getServerPublicHomePage(link.trim(), "", this@JoinServerActivity, Observer { responseResult ->
            Log.d("JoinServerActivity", "checkLink: $responseResult")
            // A null response takes the else branch, so the result screen receives null.
            if (responseResult != null && responseResult.join == 1) {
                MainActivity.start(
                    this@JoinServerActivity, responseResult.server_id
                )
            } else {
                // The result screen receives the untrimmed link as typed.
                JoinServerResultActivity.startWithInviteCode(
                    this@JoinServerActivity,
                    responseResult,
                    link
                )
            }
        }, Observer { err ->
            Log.d("JoinServerActivity", "checkLink: $err")
            JoinServerResultActivity.startWithInviteCode(
                this@JoinServerActivity,
                null,
                link
            )
        })
    }

    private fun showCheckingLink() {
        // Clears the label so only the progress bar shows on the button.
        mBtnJoinGroup?.text = null
        mProgress?.visibility = View.VISIBLE
    }

    private fun hideCheckingLink() {
        mProgress?.visibility = View.GONE
        mBtnJoinGroup?.text = getString(R.string.group_btn_join_group)
    }
}
