/*
 * Lets the user pick one of three push strategies and saves each pick through
 * UserViewModel.pushSetting. The radio group starts on the type passed in the intent. A pick is
 * sent at once and pushType moves only when the save succeeds; a failure shows the error and
 * re-checks the last saved type's button.
 */
package com.obdario.sj.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import unnamed.ErrorMessages
import unnamed.StatusBarUtils

/**
 * The push strategy (the user's push_type): every message, only mentions and private messages, or
 * none. A choice is saved at once; a refused save puts the previous choice back.
 */
class NotificationSettingActivity : LoginStateActivity() {

    companion object {
        const val EXTRA_PUSH_TYPE = "extra_push_type"

        @JvmStatic
        fun launch(context: Context, pushType: Int) {
            context.startActivity(Intent(context, NotificationSettingActivity::class.java).putExtra(EXTRA_PUSH_TYPE, pushType))
        }
    }

    /**
     * A button's index here is the push type sent: 0 all, 1 mentions, 2 none.
     */
    private val options = intArrayOf(R.id.notification_rb_all, R.id.notification_rb_mention, R.id.notification_rb_none)
    private var pushType = 0

    override fun getToolbarTitle(): String = getString(R.string.notification_setting_title)

    override fun isShowToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_setting)
        StatusBarUtils.setLightStatusBar(window, true)
        // Out-of-range extras are clamped: 5 becomes 2, and a missing extra gives 0.
        pushType = intent.getIntExtra(EXTRA_PUSH_TYPE, 0).coerceIn(0, options.size - 1)
        val group = findViewById<RadioGroup>(R.id.notification_rg_type)
        // Checked before the listener is attached, so the starting state triggers no save.
        group.check(options[pushType])
        val userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        group.setOnCheckedChangeListener { _, checkedId ->
            val chosen = options.indexOf(checkedId)
            // Re-checking the old button after a failure calls this again with chosen equal to
            // pushType, which returns here instead of saving again.
            if (chosen < 0 || chosen == pushType) return@setOnCheckedChangeListener
            userViewModel.pushSetting(chosen, this, { pushType = chosen }, {
                Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                group.check(options[pushType])
            })
        }
    }
}
