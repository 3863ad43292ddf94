package com.obdario.sj.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obdario.sj.R
import com.obdario.sj.base.BaseActivity

/** 新手指南: how servers, channels and private messages are found in the app (from the server sidebar). */
class UserGuideActivity : BaseActivity() {

    override fun getToolbarTitle(): String = getString(R.string.panels_user_guide_title)

    override fun isShowToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_guide)
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, UserGuideActivity::class.java))
        }
    }
}
