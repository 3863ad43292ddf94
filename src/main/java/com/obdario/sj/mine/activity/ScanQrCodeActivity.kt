/*
 * Confirms or cancels a web login from a scanned QR link. onCreate takes scan_code_id and
 * scan_platform_id from the link's query and closes at once without a code id. It then asks
 * UserViewModel.scanCodeInfo to check the code, and confirm works only after that succeeds. Either
 * button sends scanCodeConfirm with confirm or cancel, and the screen closes whatever the answer.
 */
package com.obdario.sj.mine.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import unnamed.ErrorMessages
import unnamed.StatusBarUtils

/**
 * Confirms a web login from a scanned QR code. The code's text is a link carrying scan_code_id and
 * scan_platform_id (the fields of the scancode info and confirm requests): the code is checked first, then the user
 * confirms or cancels the login.
 */
class ScanQrCodeActivity : LoginStateActivity(), View.OnClickListener {

    companion object {
        const val EXTRA_SCAN_RESULT = "extra_scan_result"

        @JvmStatic
        fun launch(context: Context, data: String) {
            context.startActivity(Intent(context, ScanQrCodeActivity::class.java).putExtra(EXTRA_SCAN_RESULT, data))
        }
    }

    private lateinit var userViewModel: UserViewModel
    private var codeId: String = ""
    private var platformId: String = ""

    override fun getToolbarTitle(): String = getString(R.string.scan_login_title)

    override fun isShowToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qr_code)
        StatusBarUtils.setLightStatusBar(window, true)
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        val confirm = findViewById<TextView>(R.id.scan_tv_confirm)
        confirm.setOnClickListener(this)
        findViewById<TextView>(R.id.scan_tv_cancel).setOnClickListener(this)

        val uri = Uri.parse(intent.getStringExtra(EXTRA_SCAN_RESULT) ?: "")
        // getQueryParameter throws on an opaque URI such as abc:def, so text that isn't
        // hierarchical yields an empty id.
        codeId = (if (uri.isHierarchical) uri.getQueryParameter("scan_code_id") else null) ?: ""
        platformId = (if (uri.isHierarchical) uri.getQueryParameter("scan_platform_id") else null) ?: ""
        // An empty code id, from a missing extra or text that isn't a link, ends the screen before
        // any request; an empty platform id is still sent.
        if (codeId.isEmpty()) {
            Toast.makeText(this, R.string.scan_login_invalid, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Confirm stays disabled until the code check succeeds, while cancel remains usable.
        confirm.isEnabled = false
        userViewModel.scanCodeInfo(codeId, platformId, this, { confirm.isEnabled = true }, {
            Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
            finish()
        })
    }

    override fun onClick(v: View) {
        // Only these two views use this listener, so any click other than confirm is a cancel.
        val operate = if (v.id == R.id.scan_tv_confirm) "confirm" else "cancel"
        userViewModel.scanCodeConfirm(codeId, operate, platformId, this, {
            // Only a confirm shows the success toast; both operations close the screen.
            if (operate == "confirm") Toast.makeText(this, R.string.scan_login_done, Toast.LENGTH_SHORT).show()
            finish()
        }, {
            Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
            finish()
        })
    }
}
