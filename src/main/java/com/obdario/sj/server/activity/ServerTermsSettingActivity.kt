/*
 * Lets the user edit a server's list of terms and the switch that turns them on. The terms are
 * loaded through ServerViewModel and shown as editable rows in a RecyclerView, and the adapter's
 * list is the working copy. Each ServerTermsEditView row reports text changes, deletions and error
 * state back through EditStatusListener. Saving sends the non-blank rows and the switch state,
 * then uses the per-row audit flags in the response to mark rows and disable saving. Toggling the
 * switch sends its status at once, separately from saving.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.server.SpecInfo
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.CheckBoxSwitchPreference
import com.obdario.sj.widget.ServerTermsEditView
import com.obdario.sj.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_server_terms_settings.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.CheckBoxChangeListener
import unnamed.KeyboardListener
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class ServerTermsSettingActivity : LoginStateActivity(), ServerTermsEditView.EditStatusListener {
    /**
     * The view model is created on first use and scoped to this activity, so every request here
     * shares one instance.
     */
    private val viewModel by lazy { ViewModelProvider(this)[ServerViewModel::class.java] }


    companion object {

        private const val EXTRA_SERVER_ID = "ServerTermsSettingActiv.extra_server_id"

        /**
         * Callers pass the server id in an intent extra, and onCreate reads it back under the same
         * key.
         */
        @JvmStatic
        fun start(context: Context, serverId: String) {
            val intent = Intent(context, ServerTermsSettingActivity::class.java).apply {
                putExtra(EXTRA_SERVER_ID, serverId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * content is a var because onTextChanged writes edits straight into the bean. An audit of 1
     * makes the row show an error and also disables saving.
     */
    data class TermsBean(var content: String, val audit: Int)
    private lateinit var mServerId: String

    /**
     * The adapter's setData copies the bean references, not the beans. Text typed into a row
     * therefore also shows up in the matching bean here.
     */
    private var mTerms = ArrayList<TermsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_terms_settings)

        StatusBarUtils.setStatusBarMode(this, true);

        // Without a server id the activity stays open but returns before any listener is set or
        // any data is loaded.
        mServerId = intent.getStringExtra(EXTRA_SERVER_ID) ?: let {
            Toast.makeText(this, "server id is null", Toast.LENGTH_SHORT).show()
            return
        }

        btn_close_page?.setOnClickListener {
            finish()
        }

        initSaveButton()
        initTermsSwitch()
        initTermsList()
        loadTermsInfo()


        // The add button is hidden while the soft keyboard is up and shown again when it closes.
        val helper = KeyboardListener(this)
        helper.setListener { visible, _ ->
            val display = if (visible) View.GONE else View.VISIBLE
            btn_add_terms?.visibility = display
        }


        btn_close_page.setAlphaOnTouch()
    }


    private fun editTermsInfo() {
        // The adapter's list is read; it holds the rows as shown, with their edits.
        val adapter = (terms.adapter as MyAdapter).getTerms().map { it.content }
        // Blank rows are dropped before sending. For rows "a", "" and "b", newTerms is ["a", "b"].
        val newTerms = adapter.filter { !it.isBlank() }

        val isSwitchOpen = terms_switch.getChecked()

        // The switch state is sent as 1 when on and 0 when off.
        val info = SpecInfo(mServerId, if (isSwitchOpen) 1 else 0, ArrayList(newTerms))

        // The success and failure callbacks do the same thing and differ only in the toast.
        viewModel.editSpecificationInfo(info, this@ServerTermsSettingActivity, {
            Toast.makeText(this@ServerTermsSettingActivity, "保存成功", Toast.LENGTH_SHORT).show()
            it?.let { resp ->
                mTerms.clear()
                if (resp.audit != null) {
                    // Audit entries are paired by position with the non-blank terms that were
                    // sent. In the example above, audit [0, 1] gives ("a", 0) and ("b", 1), and
                    // the save button is disabled. The blank row is no longer shown after this.
                    resp.audit!!.withIndex().forEach { (index, status) ->
                        mTerms.add(index, TermsBean(newTerms[index], status))
                        if (status == 1) {
                            btn_save?.isEnabled = false
                        }
                    }
                }
                lifecycleScope.launch(Dispatchers.Main) { (terms.adapter as MyAdapter).setData(mTerms) }
            }
        }, {
            Toast.makeText(this@ServerTermsSettingActivity, "保存失败", Toast.LENGTH_SHORT).show()
            // On failure, any audit result comes in the error's data, so rows are still marked.
            it.data?.let { resp ->
                mTerms.clear()
                if (resp.audit != null) {
                    resp.audit!!.withIndex().forEach { (index, status) ->
                        mTerms.add(index, TermsBean(newTerms[index], status))
                        if (status == 1) {
                            btn_save?.isEnabled = false
                        }
                    }
                }
                lifecycleScope.launch(Dispatchers.Main) { (terms.adapter as MyAdapter).setData(mTerms) }
            }
        })
    }



    private fun initSaveButton() {
        btn_save?.apply {
            setAlphaOnTouch()
            setOnClickListener {
                editTermsInfo()
            }
        }
    }

    private fun initTermsSwitch() {
        terms_switch?.apply {
            setTitle(context.getString(R.string.server_setting_confirm_terms))
            setSubTitleVisible(View.GONE)
            setOriginalChecked(false)
            setOnCheckBoxPreferenceChangeListener(object :
                CheckBoxChangeListener {
                override fun onCheckedChanged(view: CheckBoxSwitchPreference, checked: Boolean) {
                    terms_name?.visibility = if (checked) View.VISIBLE else View.GONE
                    terms?.visibility = if (checked) View.VISIBLE else View.GONE
                    // The limit hint appears only when the list is visible and already holds 16
                    // rows.
                    terms_length_hint?.visibility = if (checked && (terms.adapter as MyAdapter).getTerms().size == 16) View.VISIBLE else View.GONE

                    // The status is sent as soon as the switch changes. Both result observers are
                    // empty, so any outcome is ignored here.
                    viewModel.setSpecificationStatus(
                        mServerId,
                        status = if (checked) 1 else 0,
                        lifecycleOwner = this@ServerTermsSettingActivity,
                        success = Observer { },
                        failure = Observer { },
                    )

                }

            })

            setDividerVisible(false)
        }
    }

    private fun initTermsList() {
        terms?.apply {
            adapter = MyAdapter(context,this@ServerTermsSettingActivity)
            layoutManager = LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            addItemDecoration(SpaceItemDecoration(context,1,4f))
        }

        btn_add_terms?.apply {
            arrayOf<View>(this).setColorFilterOnTouches()
            setOnClickListener {
                // The new row is appended to mTerms and the whole list is pushed to the adapter
                // again. Earlier typed text survives because the beans are shared.
                mTerms.add(TermsBean("",0))
                (terms.adapter as MyAdapter).setData(mTerms)
                // The delay lets the new row be laid out before the scroll view jumps to the
                // bottom.
                postDelayed({
                    scroll_view.fullScroll(View.FOCUS_DOWN)
                },200)
                // At most 16 terms: hide the add button and show the limit hint
                if (mTerms.size == 16){
                    visibility = View.GONE
                    terms_length_hint?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun loadTermsInfo() {
        viewModel.getSpecificationInfo(mServerId, this, {
            Log.d("ServerTermsSettingActiv", "getSpecificationInfo: success $it")
            it?.let { info ->
                terms_switch.setOriginalChecked(info.spec_open == 1)
                // Loaded terms start with audit 0, so no row shows an error until after a save.
                mTerms = ArrayList(info.spec.orEmpty().map { TermsBean(it,0) })
                lifecycleScope.launch(Dispatchers.Main) { (terms.adapter as MyAdapter).setData(mTerms) }
                // Saving starts disabled when the server has no terms.
                btn_save.isEnabled = mTerms.isNotEmpty()
            }
        }, {
            Log.d("ServerTermsSettingActiv", "getSpecificationInfo: failure $it")
        })
    }


    /**
     * The adapter keeps its own list and hands the same listener to every row view, so all edit
     * events reach the activity.
     */
    class MyAdapter(private val mContext: Context,private val listener: ServerTermsEditView.EditStatusListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val terms = ArrayList<TermsBean>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
           // There is only one view type. Each holder gets a new ServerTermsEditView built in
           // code, not inflated from XML.
           return object : RecyclerView.ViewHolder(ServerTermsEditView(mContext)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Log.d("ServerTermsSettingActiv", "onBindViewHolder: ${terms[position].content} @ $position ")
            val view = holder.itemView as ServerTermsEditView

            // The row number shown is 1-based. Rows with audit 1 are marked as errors on every
            // bind.
            if (position < terms.size){
                view.apply {
                    setOriginalTerms(terms[position].content)
                    setIndex(position + 1)
                    setEditTextError(terms[position].audit == 1)
                    setEditStatusListener(this@MyAdapter.listener)
                }
            }
        }

        override fun getItemCount(): Int {
            return terms.size
        }

        fun setData(data:ArrayList<TermsBean>) {
            Log.d("ServerTermsSettingActiv", "setData: ${data.map { it.content }}")
            terms.clear()
            terms.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * This returns the live list, not a copy. Callers that change it must notify the adapter
         * themselves, as onDeleteItem does.
         */
        fun getTerms(): ArrayList<TermsBean> {
            return terms
        }
    }

    override fun onTextChanged(v: ServerTermsEditView, s: CharSequence?) {
        // Blank text is written back as empty, so a cleared row is dropped on save. Saving is
        // disabled only when the single remaining row is blank.
        if (s == null || s.isBlank()) {
            (terms.adapter as MyAdapter).apply {
                // The row is found from its view's adapter position, so the edit lands in the bean
                // bound at that position.
                getTerms()[this@ServerTermsSettingActivity.terms.getChildAdapterPosition(v)].content = ""
                if (getTerms().size == 1) {
                    btn_save.isEnabled = false
                }
            }
        } else {
            (terms.adapter as MyAdapter).apply {
                getTerms()[this@ServerTermsSettingActivity.terms.getChildAdapterPosition(v)].content = s.toString()
            }
        }
    }

    override fun onFocusChanged(v: ServerTermsEditView, hasFocus: Boolean) {
    }

    override fun onDeleteItem(v: ServerTermsEditView) {
        (terms.adapter as MyAdapter).apply {
            // Removal is by value, so the first bean equal in content and audit to the tapped row
            // is taken out. notifyDataSetChanged then renumbers the rows that remain.
            if (getTerms().size == 1) {
                Toast.makeText(this@ServerTermsSettingActivity, "至少保留1条版规", Toast.LENGTH_SHORT).show()
                return
            }else{
                // mTerms then takes the adapter's rows, so the next setData from it does not bring
                // the removed item back.
                getTerms().remove(getTerms()[this@ServerTermsSettingActivity.terms.getChildAdapterPosition(v)])
                mTerms = ArrayList(getTerms())
                notifyDataSetChanged()
            }
        }
    }
    /**
     * The save button follows the row's error report: any error disables it and clearing the error
     * enables it.
     */
    override fun onEditError(error: Boolean) {
        btn_save?.isEnabled = !error
    }
}
