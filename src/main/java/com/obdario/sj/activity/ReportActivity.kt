/*
 * Shows a report form where the user picks one reason from a radio group and submits it for a
 * user, a message, a channel target or a post, chosen by an integer report type that the companion
 * launchers put in the Intent. Each launcher writes ids into extras under fixed string keys, and
 * onCreate and the submit helpers read the same keys back, so the key strings must match on both
 * sides. The submit button stays disabled until a radio button is checked. A click takes the
 * checked button's text as the reason and passes it to UserViewModel or ServerViewModel, with this
 * activity as lifecycle owner and two observers.
 */
package com.obdario.sj.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.common.EventKey
import com.obdario.sj.viewmodel.ServerViewModel
import unnamed.AppContextHolder
import unnamed.Analytics
import unnamed.StatusBarUtils

class ReportActivity : LoginStateActivity() {

    /**
     * Both ViewModels come from viewModels(), so they are scoped to this activity and shared by
     * the click handler and both submit helpers.
     */
    private val userViewModel: UserViewModel by viewModels()
    private val serverViewModel: ServerViewModel by viewModels()
    companion object{
        // Report type 1 carries only the target id. The type-1 branch needs nothing more than
        // targetId, so no server, channel or post extras are set.
        fun launchForTarget(context: Context,targetId:String){
            val intent = Intent(context,ReportActivity::class.java)
            intent.putExtra("report_target_id",targetId)
            intent.putExtra("report_type",1)
            context.startActivity(intent)
        }

        // Forwards all four arguments unchanged to launchForMessage, so it also produces report
        // type 3.
        fun start(context: Context, targetId: String, channelId: String, messageUId: String) =
            launchForMessage(context, targetId, channelId, messageUId)

        fun launchForMessage(context: Context,targetId:String,channelId:String,messageUId:String){
            val intent = Intent(context,ReportActivity::class.java)
            intent.putExtra("report_target_id",targetId)
            intent.putExtra("report_channel_id",channelId)
            intent.putExtra("report_message_uid",messageUId)
            intent.putExtra("report_type",3)
            context.startActivity(intent)
        }

        // Report type 4. The nullable arguments are stored as they are, and submitChannelReport
        // later returns without sending if server, channel or target is null or blank.
        fun launchForServerChannel(context: Context,server:String?,channel:String?,target:String?){
            val intent = Intent(context,ReportActivity::class.java)
            intent.putExtra("report_target_id",target)
            intent.putExtra("report_channel_id",channel)
            intent.putExtra("report_server_id",server)
            intent.putExtra("report_type",4)
            context.startActivity(intent)
        }

        // Report type 5 is the same as type 4 plus the post id, and submitServerReport requires
        // all four values to be non-blank.
        fun launchForPost(context: Context,server:String?,channel:String?,post:String?,target:String?){
            val intent = Intent(context,ReportActivity::class.java)
            intent.putExtra("report_target_id",target)
            intent.putExtra("report_post_id",post)
            intent.putExtra("report_channel_id",channel)
            intent.putExtra("report_server_id",server)
            intent.putExtra("report_type",5)
            context.startActivity(intent)
        }
    }

    override fun isShowToolbar(): Boolean {
        return true
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.common_report)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightStatusBar(window,true)
        setContentView(R.layout.activity_report)
        val commitView = findViewById<View>(R.id.report_submit_tv)
        //根据rb的内容是否选中，控制提交按钮的状态
        commitView.isEnabled = false
        // With no target id, neither listener is attached, so the button never becomes enabled. A
        // missing type reads as -1, which matches no branch of the when below, so clicks then do
        // nothing.
        val targetId = intent.getStringExtra("report_target_id")
        val reportType = intent.getIntExtra("report_type", -1)
        if (targetId != null) {
            val reportRadioGroup = findViewById<RadioGroup>(R.id.report_rg)
            reportRadioGroup.setOnCheckedChangeListener(RadioCheckListener(commitView))
            commitView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    when(reportType) {
                        1 -> {
                            // checkedRadioButtonId is -1 when nothing is checked. This check stops
                            // findViewById from being called with -1 and returning null. The
                            // checked button's visible text becomes the report reason sent to the
                            // ViewModel.
                            val radioBtnId = reportRadioGroup.checkedRadioButtonId
                            if (radioBtnId != -1) {
                                val selectRadioBtn = reportRadioGroup.findViewById<RadioButton>(radioBtnId)
                                val tag = selectRadioBtn.text.toString()
                                userViewModel.reportUser(
                                    targetId,
                                    tag,
                                    this@ReportActivity,
                                    ReportSuccessObserver(tag),
                                    NoOpResultObserver,
                                    emptyList()
                                )
                                finish()
                            }
                        }
                        3 -> {
                            showReportSuccessAndFinish()
                        }
                        4 -> {
                            // Types 4 and 5 read the reason the same way as type 1 and differ only
                            // in which submit helper receives it.
                            val radioBtnId = reportRadioGroup.checkedRadioButtonId
                            if (radioBtnId != -1){
                                val selectRadioBtn = reportRadioGroup.findViewById<RadioButton>(radioBtnId)
                                val tag = selectRadioBtn.text.toString()
                                submitChannelReport(tag)
                            }
                        }

                        5 -> {
                            val radioBtnId = reportRadioGroup.checkedRadioButtonId
                            if (radioBtnId != -1){
                                val selectRadioBtn = reportRadioGroup.findViewById<RadioButton>(radioBtnId)
                                val tag = selectRadioBtn.text.toString()
                                submitServerReport(tag)
                            }

                        }
                    }
                }

            })
        }
    }
    private fun submitServerReport(tag:String){
        val server = intent.getStringExtra("report_server_id")
        val channel = intent.getStringExtra("report_channel_id")
        val post = intent.getStringExtra("report_post_id")
        val target = intent.getStringExtra("report_target_id")

        // If any extra is null or blank, the method returns silently: no request is sent, no toast
        // appears and the screen stays open.
        if (server.isNullOrBlank() || channel.isNullOrBlank() || post.isNullOrBlank() || target.isNullOrBlank()){
            return
        }

        // The non-null assertions cannot throw, because the guard above has already returned on
        // any null value.
        serverViewModel.reportPostComment(
            server!!,
            channel!!,
            post!!,
            target!!,
            tag,
            this,
            object : Observer<Any?>{
                // The toast uses the application context rather than this activity, so the message
                // is not tied to the activity that finish() then closes.
                override fun onChanged(o: Any?) {
                    Toast.makeText(AppContextHolder.context,"举报成功",Toast.LENGTH_LONG).show()
                    finish()
                }

            },

            object : Observer<ResponseResult<Any?>>{
                // The second observer receives a ResponseResult and only closes the screen,
                // without a toast.
                override fun onChanged(result: ResponseResult<Any?>) {
                    finish()
                }

            }
        )
    }

    /**
     * Uses the same guard-then-call pattern as submitServerReport but without a post id, sending
     * the request through reportPost.
     */
    private fun submitChannelReport(tag:String){
        val server = intent.getStringExtra("report_server_id")
        val channel = intent.getStringExtra("report_channel_id")
        val target = intent.getStringExtra("report_target_id")

        if (server.isNullOrBlank() || channel.isNullOrBlank() || target.isNullOrBlank()){
            return
        }

        serverViewModel.reportPost(
            server!!,
            channel!!,
            target!!,
            tag,
            this,
            object : Observer<Any?>{
                override fun onChanged(o: Any?) {
                    Toast.makeText(AppContextHolder.context,"举报成功",Toast.LENGTH_LONG).show()
                    finish()
                }

            },
            object : Observer<ResponseResult<Any?>>{
                override fun onChanged(result: ResponseResult<Any?>) {
                    finish()
                }

            },
        )

    }
    private fun showReportSuccessAndFinish(){
        Toast.makeText(AppContextHolder.context,"举报成功",Toast.LENGTH_LONG).show()
        finish()
    }
    /**
     * Passed to reportUser as the Any? observer. Each time it fires, it sends an analytics event
     * under the direct-message key, with action report_success and the chosen reason as the label.
     */
    private class ReportSuccessObserver(private val tag:String): Observer<Any?> {
        override fun onChanged(o: Any?) {
            Analytics.track(EventKey.zmsj_direct_message).run{
                action("report_success")
                label(tag)
                send()
            }
        }

    }

    /**
     * A single shared instance that ignores its ResponseResult, so type 1 takes no action on that
     * callback.
     */
    private object NoOpResultObserver : Observer<ResponseResult<Any?>> {
        override fun onChanged(t: ResponseResult<Any?>) {}

    }

    /**
     * Enables the submit button on any check change and never disables it again. A user tap cannot
     * uncheck a RadioGroup, so once enabled the button stays usable.
     */
    private class RadioCheckListener(private val commitBtn:View): RadioGroup.OnCheckedChangeListener{
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            commitBtn.isEnabled = true
        }
    }


}
