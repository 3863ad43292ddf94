/*
 * Base activity that adds each instance to ActivityStack when it is created and can set up a
 * toolbar from the layout as the support action bar. It finishes on the home/up button and passes
 * any result intent to WeiboShareHelper along with a ShareResultListener. Subclasses turn the
 * toolbar on by overriding isShowToolbar and supply its title through getToolbarTitle. Both are
 * read inside setContentView, so they must return their final values before it is called.
 */
package com.obdario.sj.base

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import unnamed.ActivityStack
import unnamed.ViewIdConstants
import unnamed.WeiboShareHelper

abstract class BaseActivity : AppCompatActivity() {
    private var toolbar: View? = null

    open fun getToolbarTitle(): String {
        return ""
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        if (isShowToolbar()) {
            toolbar = findViewById(ViewIdConstants.common_toolbar)
            // Only a Toolbar becomes the action bar; any other view with that id is stored but
            // left unused.
            if (toolbar is Toolbar) {
                setSupportActionBar(toolbar as Toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                // The built-in title is hidden, so the text shows only in the toolbarTitle
                // TextView.
                supportActionBar?.setDisplayShowTitleEnabled(false)
                val titleView = findViewById<TextView>(ViewIdConstants.toolbarTitle)
                titleView?.text = getToolbarTitle()
            }
        }
    }

    open fun isShowToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance().addActivity(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isSuccess = false
        when (item.itemId) {
            android.R.id.home -> {
                // Up closes this activity instead of moving to a parent activity.
                finish()
                isSuccess = super.onOptionsItemSelected(item)
            }
            else -> isSuccess = super.onOptionsItemSelected(item)
        }
        return isSuccess
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every non-null result goes to the share helper, whatever the requestCode or resultCode.
        data?.let {
            WeiboShareHelper.INSTANCE.shareWithIntent(data, ShareResultListener(data))
        }
    }
}
