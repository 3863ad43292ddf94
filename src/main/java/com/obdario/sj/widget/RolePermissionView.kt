/*
 * Shows a fixed set of 17 permission switches and keeps a map from permission key to "1" or "0" in
 * step with them. The switch order in mList, the key order in mKeyList and the role_auth_title and
 * role_auth_description string arrays all line up by index, so the switch at position i edits
 * mKeyList[i]. setValue loads a role's map and sets every switch from it. A user toggle writes
 * back into that map and then reports the key and new value through onSwitchListener.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.obdario.sj.R
import unnamed.CheckBoxChangeListener
import unnamed.FeatureFlags

class RolePermissionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CheckBoxChangeListener {

    /**
     * Holds the values setValue copied in plus the "1" and "0" strings written on toggles. Keys
     * absent from it read as disabled.
     */
    private val roleMap = mutableMapOf<String, String>()

    /**
     * Lazy so that findViewById runs only after setupViews has inflated the layout. Looked up
     * earlier, the switches would not exist yet.
     */
    private val mList: List<CheckBoxSwitchPreference> by lazy {
        listOf(
            findViewById<CheckBoxSwitchPreference>(R.id.switch1),
            findViewById<CheckBoxSwitchPreference>(R.id.switch2),
            findViewById<CheckBoxSwitchPreference>(R.id.switch3),
            findViewById<CheckBoxSwitchPreference>(R.id.switch4),
            findViewById<CheckBoxSwitchPreference>(R.id.switch5),
            findViewById<CheckBoxSwitchPreference>(R.id.switch6),
            findViewById<CheckBoxSwitchPreference>(R.id.switch7),
            findViewById<CheckBoxSwitchPreference>(R.id.switch8),
            findViewById<CheckBoxSwitchPreference>(R.id.switch9),
            findViewById<CheckBoxSwitchPreference>(R.id.switch10),
            findViewById<CheckBoxSwitchPreference>(R.id.switch11),
            findViewById<CheckBoxSwitchPreference>(R.id.switch12),
            findViewById<CheckBoxSwitchPreference>(R.id.switch13),
            findViewById<CheckBoxSwitchPreference>(R.id.switch14),
            findViewById<CheckBoxSwitchPreference>(R.id.switch15),
            findViewById<CheckBoxSwitchPreference>(R.id.switch16),
            findViewById<CheckBoxSwitchPreference>(R.id.switch17)
        )
    }

    /**
     * The key at index i belongs to mList[i]; for example switch8, at index 7, maps to send_msg.
     */
    private val mKeyList: List<String> by lazy {
        listOf(
            "manage_channel",
            "edit_channel",
            "manage_role",
            "at_all",
            "manage_user",
            "edit_server_title",
            "edit_user_title",
            "send_msg",
            "manage_msg",
            "audio_house_join",
            "audio_open_mike",
            "audio_free_mike",
            "audio_other_close",
            "send_post",
            "reply_post",
            "manage_post",
            "share_post"
        )
    }

    init {
        setupViews()
    }

    private fun setupViews() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_role_permission_view, this, true)

        val titles = context.resources.getStringArray(R.array.role_auth_title)
        val descriptions = context.resources.getStringArray(R.array.role_auth_description)
        // Hidden switches 10 to 13 sit at indices 9 to 12, which are the four audio keys. They
        // stay in mList and still receive values from setValue.
        if (FeatureFlags.isExtendedAuthHidden()) {
            findViewById<CheckBoxSwitchPreference>(R.id.switch10).visibility = View.GONE
            findViewById<CheckBoxSwitchPreference>(R.id.switch11).visibility = View.GONE
            findViewById<CheckBoxSwitchPreference>(R.id.switch12).visibility = View.GONE
            findViewById<CheckBoxSwitchPreference>(R.id.switch13).visibility = View.GONE
        }
        // Both string arrays must hold at least 17 entries, or indexing by switch position throws.
        // Every switch starts checked here until setValue sets its real state.
        mList.forEachIndexed { index, preference ->
            val title = titles[index]
            val description = descriptions[index]
            val isChecked = true
            val key = ""
            configurePreference(preference, title, description, isChecked, key)
        }
    }

    fun isPermissionEnabled(permissionIndex: Int): Boolean {
        // Only the exact string "1" counts as enabled. A missing key or any other value gives
        // false; for example {"at_all": "1"} makes index 3 true and every other index false.
        return roleMap[mKeyList[permissionIndex]] == "1"
    }

    var onSwitchListener: ((String, String) -> Unit)? = null

    /**
     * The input map is copied, so later changes to the caller's map do not reach this view.
     */
    fun setValue(roleMap: Map<String, String>) {
        this.roleMap.clear()
        this.roleMap.putAll(roleMap)
        mList.forEachIndexed { index, preference ->
            preference.setOriginalChecked(isPermissionEnabled(index))
        }
    }

    private fun configurePreference(
        preference: CheckBoxSwitchPreference,
        title: String,
        description: String,
        isChecked: Boolean,
        key: String
    ) {
        preference.setTitle(title)
        preference.setSubTitle(description)
        preference.setOriginalChecked(isChecked)
        preference.key = key
        // Registering this view as the listener on every switch is what lets onCheckedChanged find
        // the toggled switch in mList.
        preference.setOnCheckBoxPreferenceChangeListener(this)
        preference.setDividerVisible(false)
    }

    override fun onCheckedChanged(v: CheckBoxSwitchPreference, check: Boolean) {
        // roleMap is updated before onSwitchListener runs, so the listener and isPermissionEnabled
        // already see the new value. Example: checking switch3 gives index 2, stores "1" under
        // manage_role and calls onSwitchListener with manage_role and "1".
        val idx = mList.indexOf(v)
        updatePermissionValue(idx, check)
        onSwitchListener?.invoke(mKeyList[idx], check.let {
            if (it) {
                "1"
            } else {
                "0"
            }
        })
    }

    private fun updatePermissionValue(permissionIndex: Int, isEnabled: Boolean) {
        roleMap[mKeyList[permissionIndex]] = if (isEnabled) "1" else "0"
    }

}
