/*
 * Shows the privacy screen with two switches. One mirrors whether READ_CONTACTS is granted, and
 * its toggles are handled by ContactsPermissionListener. The other controls whether others may
 * find the user through the address book; its 0/1 value arrives as an intent extra (default 1),
 * and each toggle sends the new value via UserViewModel.userPrivacy. The contacts switch is
 * refreshed from the real permission in onResume, so changes made in system settings show on
 * return.
 */
package com.obdario.sj.mine.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.common.EventKey
import com.obdario.sj.widget.CheckBoxSwitchPreference
import unnamed.Analytics
import unnamed.CheckBoxChangeListener
import unnamed.ContactsAddBookCallback
import unnamed.ContactsAddBookSource
import com.permissionx.guolindev.PermissionX
import unnamed.StatusBarUtils

class PrivacyProtectActivity : LoginStateActivity() {

  companion object {
    @JvmStatic
    fun start(context: Context, allowDiscover: Int) {
      val intent = Intent(context, PrivacyProtectActivity::class.java).putExtra(
          "extra_allow_discover", allowDiscover
      )
      context.startActivity(intent)
    }

  }

  /**
   * Read once in onCreate and consulted by ContactsPermissionListener to choose between requesting
   * the permission and opening settings; onResume refreshes only the switch, not this field.
   */
  var contactsGranted = false
  var allowDiscover = 1

  lateinit var contactsCheckBox: CheckBoxSwitchPreference
  private val userViewModel: UserViewModel by lazy {
    ViewModelProvider(this).get(
        UserViewModel::class.java
    )
  }

  override fun getToolbarTitle(): String = getString(R.string.app_privacy_protection)

  override fun isShowToolbar(): Boolean = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_privacy_protect)
    StatusBarUtils.setLightStatusBar(window, true)

    allowDiscover = intent.getIntExtra("extra_allow_discover", 1)
    contactsGranted = PermissionX.isGranted(this, Manifest.permission.READ_CONTACTS)

    contactsCheckBox = findViewById(R.id.privacy_cb_contacts)
    //通讯录授权
    contactsCheckBox.setTitle(R.string.app_contacts_permissions)
    contactsCheckBox.setSubTitleVisible(View.GONE)
    contactsCheckBox.setOriginalChecked(contactsGranted)
    contactsCheckBox.setOnCheckBoxPreferenceChangeListener(
        ContactsPermissionListener(
            contactsCheckBox,
            this
        )
    )
    contactsCheckBox.setDividerVisible(false)
    //是否允许被通讯录添加搜索
    findViewById<CheckBoxSwitchPreference>(R.id.privacy_cb_discover)?.apply {
      setTitle(R.string.app_allow_contacts_add)
      setSubTitle(R.string.app_contacts_add_desc)
      setOriginalChecked(allowDiscover == 1)
      setOnCheckBoxPreferenceChangeListener(object : CheckBoxChangeListener {
        override fun onCheckedChanged(preference: CheckBoxSwitchPreference, isChecked: Boolean) {
          // Stored in the field so the value sent in the request matches the switch, as 1 for on
          // and 0 for off.
          allowDiscover = if (isChecked) 1 else 0
          userViewModel.userPrivacy(
              "follow_from_addbook",
              allowDiscover, this@PrivacyProtectActivity,
              ContactsAddBookSource.instance,
              ContactsAddBookCallback.instance
          )
        }
      })
      setDividerVisible(false)
    }

    // Records one page-view event each time the screen is created.
    Analytics.event(EventKey.zmsj_my).apply {
      action("show")
      page("privacy_page")
      send()
    }
  }

  override fun onResume() {
    super.onResume()
    // Re-queried because the user may have changed the permission in the settings page that the
    // listener opened.
    val checked = PermissionX.isGranted(this, Manifest.permission.READ_CONTACTS)
    contactsCheckBox.setOriginalChecked(checked)
  }

}
