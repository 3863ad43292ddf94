/*
 * Shows a server's rules and records that the user agreed to them. onCreate leaves with a toast
 * when the server id extra is empty. Otherwise it sets up the views, binds the server's title,
 * icon and cover from an observed source, and loads the numbered rule list. A checkbox toggles
 * whether the agree button is enabled. Agreeing sends status 1 for the server; on success the
 * activity calls clearServerCache for the same id and closes, and on failure it stays open after a
 * toast.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.viewmodel.ServerViewModel

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.DensityUtils
import unnamed.ErrorMessages
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import unnamed.StatusBarUtils
import unnamed.ViewIds
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class ServerTermsShowActivity : LoginStateActivity() {
    companion object {
        /**
         * The "server_id" key must match the one read by serverIdLazy.
         */
        fun launch(context: Context, serverId: String) {
            val intent = Intent(context, ServerTermsShowActivity::class.java)
            intent.putExtra("server_id", serverId)
            context.startActivity(intent)
        }
    }

    private val serverIdLazy = lazy {
        intent.getStringExtra("server_id")
    }

    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    /**
     * Must first be read after setContentView, since it looks the view up only once.
     */
    private val agreeButtonLazy = lazy {
        findViewById<View>(R.id.agree_btn)
    }

    private val adapterLazy = lazy {
        ServerTermsShowAdapter(R.layout.item_server_terms_show)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_terms_show)

        // Called after setContentView so it applies to the inflated layout.
        StatusBarUtils.setTransparent(this)

        val serverId = getServerId()
        if (serverId.isNullOrEmpty()) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // setupViews runs first so the recycler already has its adapter when loadSpecInfo's
        // callback calls setList.
        setupViews()
        bindServerInfo()
        loadSpecInfo()
    }

    private fun setupViews() {
        // setup back button
        val backBtn = findViewById<View>(R.id.back_btn)
        backBtn.setOnClickListener {
            finish()
        }

        // setup tips title
        val tipsTitle = findViewById<TextView>(R.id.tips_title)
        tipsTitle.text = "版规"

        // setup checkbox
        val readCb = findViewById<CheckBox>(R.id.read_cb)
        // The button's enabled state changes only when the checkbox changes; before that it keeps
        // whatever state the layout gives it.
        readCb.setOnCheckedChangeListener { _, isChecked ->
            getAgreeButton().isEnabled = isChecked
        }

        // setup agree button
        val agreeBtn = getAgreeButton()
        agreeBtn.setOnClickListener {
            agreeToTerms()
        }

        // setup recycler view
        val recycler = findViewById<RecyclerView>(ViewIds.recycler)
        // The layout manager is set before the adapter is attached below.
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val targetRecycler = findViewById<RecyclerView>(ViewIds.recycler)
        targetRecycler.adapter = getTermsAdapter()

        // setup touch effects
        backBtn.setAlphaOnTouch()
        setColorFilterOnTouches(agreeBtn)
    }

    private fun bindServerInfo() {
        getViewModel().run {
            // The observer is tied to this activity's lifecycle and refreshes the header each time
            // the server value arrives; null values are ignored.
            getServer(getServerId()!!).observe(this@ServerTermsShowActivity) {
                it?.let {
                    findViewById<TextView>(ViewIds.title_tv).text = it.title

                    // Only the icon gets 28dp rounded corners. Its placeholder and error drawable
                    // are the same, so a failed load looks like a load still in progress.
                    val cornerTransform = RoundedCorners(DensityUtils.dp2px(this@ServerTermsShowActivity, 28f))
                    Glide.with(this@ServerTermsShowActivity).load(it.icon).placeholder(R.drawable.bg_group_icon_c9)
                        .error(R.drawable.bg_group_icon_c9).apply(RequestOptions.bitmapTransform(cornerTransform))
                        .into(findViewById<ImageView>(ViewIds.icon_img))

                    // The cover is loaded without a transform and falls back to its own empty
                    // background drawable.
                    Glide.with(this@ServerTermsShowActivity).load(it.coverUri).placeholder(R.drawable.group_info_bg_none)
                        .error(R.drawable.group_info_bg_none).into(findViewById<ImageView>(ViewIds.cover_img))
                }
            }
        }
    }

    private fun loadSpecInfo() {
        // Each rule is prefixed with its 1-based index: ["a", "b"] becomes "1、a" and "2、b". A null
        // result or null spec leaves the list as it is, and a failure closes the activity.
        getViewModel().getSpecificationInfo(getServerId()!!, this, {
            it?.spec?.let { specList ->
                getTermsAdapter().setList(specList.mapIndexed { index, str -> "${index + 1}、$str" })
            }
        }, {
            Toast.makeText(applicationContext, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
            finish()
        })
    }

    private fun agreeToTerms() {
        val serverId = getServerId()!!
        // The 1 is the status sent for agreement. Unlike a load failure, a failure here does not
        // finish, so the user can press agree again.
        getViewModel().setSpecificationStatus(serverId, 1, null, this, {
            getViewModel().clearServerCache(getServerId()!!)
            finish()
        }, {
            Toast.makeText(applicationContext, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
        })
    }

    private fun getServerId(): String? {
        return serverIdLazy.value
    }

    private fun getViewModel(): ServerViewModel {
        return viewModelLazy.value
    }

    private fun getTermsAdapter(): ServerTermsShowAdapter {
        return adapterLazy.value
    }

    private fun getAgreeButton(): View {
        return agreeButtonLazy.value
    }
}
