/*
 * Builds the voice settings screen for a logged-in activity. onCreate inflates the layout and then
 * calls setupViews, which must come after it because every row is found with findViewById.
 * setupViews fills each row from stored preferences and opens a bottom list dialog on click; the
 * dialog's selection callback writes the chosen label back into the row. The alert switch follows
 * the system draw-over-apps permission: it is set in setupViews, re-read in every onResume, and
 * unchecked in onActivityResult if the permission is still missing.
 */
package com.obdario.sj.voice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.widget.CheckBoxSwitchPreference
import com.obdario.sj.widget.CommonForwardItemView
import com.obdario.sj.widget.SettingDialogRecyclerAdapter

import unnamed.BottomListDialog
import unnamed.CheckBoxChangeListener
import unnamed.PrefsHelper

class VoiceSettingActivity() : LoginStateActivity(), View.OnClickListener {

    override fun getToolbarTitle(): String = getString(R.string.title_voice_setting)

    companion object {
        // Same as open; JvmStatic makes both callable as static methods from Java.
        @JvmStatic
        fun start(context: Context) = open(context)

        @JvmStatic
        fun open(context: Context) {
            // Builds an explicit intent for this activity with no flags or extras and starts it
            // from the given context.
            Intent(context, VoiceSettingActivity::class.java).also { intent ->
                context.startActivity(intent)
            }
        }
    }

    override fun isShowToolbar() = true

    /**
     * Copies the chosen item's value text into the clicked row. A null item passes null text, and
     * a view that is null or not a CommonForwardItemView throws ClassCastException at the cast.
     */
    class VoiceModeCallback(val view: View?) : BottomListDialog.OnItemSelectListener {
        override fun onItemSelected(item: SettingDialogRecyclerAdapter.SettingItem?) {
            with(view) {
                this as CommonForwardItemView
                setValueText(item?.getValueText())
            }
        }
    }


    /**
     * 语音设置
     */
    fun setupViews() {

        /*
       语音会话模式，自由模式和主持模式
        */
        val voiceModeList = listOf<SettingDialogRecyclerAdapter.SettingItem>(
            SettingDialogRecyclerAdapter.SettingItem("自由模式", 0),
            SettingDialogRecyclerAdapter.SettingItem("主持模式", 1)
        )
        // The stored index selects the label from voiceModeList, so it must be 0 or 1; any other
        // value makes the list lookup throw IndexOutOfBoundsException.
        val voiceModeChoice =
            PrefsHelper.instance.getInt("mmkv_key_voice_mode")
        findViewById<CommonForwardItemView>(R.id.voice_mode).apply {
            setValueText(voiceModeList[voiceModeChoice].getValueText())
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A new dialog is built on each click and given the same preference key read
                    // above, so the row and the dialog work from one stored choice.
                    val bottomListDialog = BottomListDialog(
                        this@VoiceSettingActivity,
                        "mmkv_key_voice_mode", 0, voiceModeList
                    )
                    bottomListDialog.setOnItemSelectListener(VoiceModeCallback(view))
                    bottomListDialog.show()
                }
            })
        }


        /*
        音频输入灵敏度设置
         */
        findViewById<CheckBoxSwitchPreference>(R.id.voice_input_sensitivity).apply {
            // Always starts checked with an empty subtitle, and no change listener is attached
            // here.
            setTitle(R.string.voice_auto_sensitivity)
            setSubTitle("")
            setOriginalChecked(true)
        }


        /*
        音频输入方式切换，键盘或灵敏度
         */
        val audioInputMode = listOf<SettingDialogRecyclerAdapter.SettingItem>(
            SettingDialogRecyclerAdapter.SettingItem(
                getString(R.string.voice_mode_sensitivity),
                0, getString(R.string.voice_mode_sensitivity)
            ), SettingDialogRecyclerAdapter.SettingItem(
                getString(R.string.voice_mode_keyboard),
                1, getString(R.string.voice_mode_keyboard)
            )
        )
        // As with voice mode, the stored index must be 0 or 1. The row shows the item's value cast
        // to String, which here is the same string as its title; a value that is not a String
        // shows null.
        val inputModeChoice =
            PrefsHelper.instance.getInt("mmkv_key_audio_input_mode")

        findViewById<CommonForwardItemView>(R.id.voice_input_mode).apply {
            setValueText(audioInputMode[inputModeChoice].value as? String)
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // 强制按键说话时不允许切换输入方式
                    if (PrefsHelper.instance
                            .getBoolean("mmkv_key_force_press_talk")
                    ) {
                        // When press-to-talk is forced, the click shows a toast and returns before
                        // any dialog is built.
                        Toast.makeText(view!!.context, "当前频道不⽀持语⾳感应模式", Toast.LENGTH_LONG)
                            .show()
                        return
                    }

                    val bottomListDialog = BottomListDialog(
                        this@VoiceSettingActivity,
                        "mmkv_key_audio_input_mode", 0, audioInputMode
                    )
                    // Unlike VoiceModeCallback, this callback ignores a null item, so the row
                    // keeps its current text.
                    bottomListDialog.setOnItemSelectListener(InputModeCallback(view))
                    bottomListDialog.show()
                }
            })
        }

        findViewById<CommonForwardItemView>(R.id.volume).apply {
            // The volume row only hides its forward indicator; no click handler is set on it here.
            setForwardVisibility(View.GONE)
        }

        findViewById<CheckBoxSwitchPreference>(R.id.alert_switch).apply {
            setTitle(R.string.open_alert)
            setSubTitle(R.string.open_alert_tip)
            // Before API 23 the overlay permission is granted at install, so the switch starts
            // checked; from 23 on it mirrors Settings.canDrawOverlays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setOriginalChecked(Settings.canDrawOverlays(this@VoiceSettingActivity))
            } else {
                setOriginalChecked(true)
            }

            // Any toggle, on or off, opens the overlay permission page for this package with
            // request code 100 on API 23 and above; below 23 nothing else happens. The switch is
            // then resynced from the real permission in onResume and onActivityResult.
            setOnCheckBoxPreferenceChangeListener(object : CheckBoxChangeListener {
                override fun onCheckedChanged(view: CheckBoxSwitchPreference, isChecked: Boolean) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startActivityForResult(
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:$packageName")
                            ), 100
                        )
                    }
                }
            })
        }
    }

    class InputModeCallback(val view: View?) : BottomListDialog.OnItemSelectListener {
        override fun onItemSelected(item: SettingDialogRecyclerAdapter.SettingItem?) {
            item?.run {
                with(view) {
                    this as CommonForwardItemView
                    setValueText(this@run.getValueText())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_setting)
        setupViews()

    }

    override fun onClick(view: View?) {
        view?.id
    }

    /**
     * Re-reads the permission each time the screen comes back to the front, since it can be
     * granted or revoked in system settings meanwhile.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<CheckBoxSwitchPreference>(R.id.alert_switch).setOriginalChecked(Settings.canDrawOverlays(this))
        } else {
            findViewById<CheckBoxSwitchPreference>(R.id.alert_switch).setOriginalChecked(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 100 matches the alert switch. resultCode is ignored and the outcome is read
        // from canDrawOverlays: a grant is only logged, while a missing permission unchecks the
        // switch.
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                Log.d("VoiceSettingActivity", "onActivityResult: RESULT_OK")
            } else {
                Log.d("VoiceSettingActivity", "onActivityResult: RESULT_CANCEL")
                findViewById<CheckBoxSwitchPreference>(R.id.alert_switch).setOriginalChecked(false)
            }
        }
    }
}
