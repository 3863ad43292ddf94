/*
 * Handles toggles of the contacts switch. Turning it on while READ_CONTACTS is not yet held asks
 * for the permission through PermissionX, and the switch is ticked only when it is granted. A
 * denial, and every other toggle, opens this app's page in system settings.
 */
package com.obdario.sj.mine.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.obdario.sj.widget.CheckBoxSwitchPreference
import unnamed.CheckBoxChangeListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

class ContactsPermissionListener(
    private val preference: CheckBoxSwitchPreference,
    private val activity: PrivacyProtectActivity
) : CheckBoxChangeListener {
  override fun onCheckedChanged(
      preference: CheckBoxSwitchPreference, isChecked: Boolean
  ) {
    // Turning the switch off, or on while already granted, cannot be done in-app, so both go to
    // settings; the activity re-reads the real permission in onResume.
    if (isChecked && !activity.contactsGranted) {
      PermissionX.init(activity)
          .permissions(Manifest.permission.READ_CONTACTS)
          .request(object : RequestCallback {
            override fun onResult(
                allGranted: Boolean, grantedList: List<String>, deniedList: List<String>
            ) {
              if (allGranted) {
                // Qualified with this@ so it names the constructor's preference rather than the
                // callback parameter of the same name.
                this@ContactsPermissionListener.preference.setOriginalChecked(true)
              } else {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
              }
            }
          })
    } else {
      val intent = Intent()
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
      intent.data = Uri.fromParts("package", activity.packageName, null)
      activity.startActivity(intent)
    }
  }
}
