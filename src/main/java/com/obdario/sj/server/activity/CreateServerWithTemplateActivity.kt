/*
 * Shows the list of server templates loaded through ServerViewModel, topped by a header row that
 * leads to building a server from scratch instead. onCreate must set the content view first,
 * because the lazy recycler looks its view up by id. Assigning the adapter then builds it,
 * inflating the header and storing its image view, so the later header image load has a target.
 * The view model reports either a holder, which fills the list and header and records the verified
 * flag, or an error, which shows a toast and closes the screen.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdario.sj.R
import com.obdario.sj.base.BaseActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.TemplateCategoryHolder
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.template.adapter.CreateServerWithTemplateAdapter
import com.obdario.sj.viewmodel.ServerViewModel

import unnamed.Analytics
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.DensityUtils
import unnamed.ErrorMessages
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

/**
 * 选择模版创建服务器
 */
class CreateServerWithTemplateActivity : BaseActivity() {


    /**
     * Resolved on first access, so it only works after setContentView; before that findViewById
     * returns null and setting the layout manager fails.
     */
    private val mRecycler: RecyclerView by lazy {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView
    }

    /**
     * Building the adapter reads mRecycler as the header's inflate parent, so it carries the same
     * setContentView requirement; with attachToRoot false the parent only supplies layout params.
     */
    private val adapter: CreateServerWithTemplateAdapter by lazy {
        val adapter =
            CreateServerWithTemplateAdapter(R.layout.item_create_server_with_template).apply {
                setOnItemClickListener { _, _, position ->
                    val data = getItem(position)
                    // Opens the detail screen with the tapped template's title and id, then logs a
                    // click on page create_select_model.
                    ServerTemplateDetailActivity.launch(
                        this@CreateServerWithTemplateActivity,
                        data.title,
                        data.id
                    )
                    val event = Analytics.event(EventKey.zmsj_create)
                    event.action("click")
                    event.setPage("create_select_model")
                    event.send()
                }
            }
        val headerView = LayoutInflater.from(applicationContext).inflate(
            R.layout.header_create_server_with_template, mRecycler, false
        )
        // Set only as a side effect of building the adapter, so it stays null until onCreate
        // assigns the adapter.
        mHeaderImageView = headerView.findViewById(R.id.image)
        val title = headerView.findViewById<TextView>(R.id.tips_title)
        title.setText(R.string.create_server_template_divider)
        val templateItem = headerView.findViewById<View>(R.id.template_item)
        // The header row starts the plain creation flow and logs a click on page
        // create_select_self, separate from the template item clicks.
        templateItem.setOnClickListener {
            CreateServerActivity.start(this)
            val event = Analytics.event(EventKey.zmsj_create)
            event.action("click")
            event.setPage("create_select_self")
            event.send()
        }
        adapter.addHeaderView(headerView)
        adapter
    }

    private var mHeaderImageView: ImageView? = null

    /**
     * False until a successful load stores the holder's isVerified result.
     */
    private var mIsVerified: Boolean = false

    private val viewModel: ServerViewModel by lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_server_with_template)
        mRecycler.adapter = adapter
        findViewById<View>(R.id.back_btn).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.join_btn).setOnClickListener {
            JoinServerActivity.start(this)
        }
        // The first observer handles a loaded holder and the second a failed response; both close
        // the screen on bad data, so the list is never left empty with no message.
        viewModel.getServerTemplateCategory(this, Observer<TemplateCategoryHolder> {
            if (it == null) {
                Toast.makeText(applicationContext, "数据错误", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                adapter.setList(it.template)
                loadHeaderImage(it.diy_url)
                mIsVerified = it.isVerified()
            }
        }, Observer<ResponseResult<TemplateCategoryHolder>> {
            Toast.makeText(
                applicationContext,
                ErrorMessages.getMessage(it.msg, it.code),
                Toast.LENGTH_SHORT
            ).show()
            finish()
        })

        // Adds touch feedback to both top buttons.
        findViewById<View>(R.id.back_btn).setAlphaOnTouch()
        setColorFilterOnTouches(findViewById<View>(R.id.join_btn))

        // Logs a show event for page create_select on each onCreate.
        val event = Analytics.event(EventKey.zmsj_create)
        event.action("show")
        event.setPage("create_select")
        event.send()
    }

    private fun loadHeaderImage(url: String?) {
        // Skipped while the header is not yet inflated; otherwise Glide loads the URL with 16dp
        // rounded corners, converted to pixels, and shows the default icon as placeholder.
        mHeaderImageView?.run {
            Glide.with(this@CreateServerWithTemplateActivity)
                .load(url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp2px(this@CreateServerWithTemplateActivity, 16f))))
                .placeholder(R.drawable.search_group_icon_default)
                .into(this)
        }
    }

    companion object {

        /**
         * JvmStatic lets Java callers invoke launch directly on the class.
         */
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, CreateServerWithTemplateActivity::class.java)
            context.startActivity(intent)
        }

    }

}
