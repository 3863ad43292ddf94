package unnamed

import com.obdario.sj.widget.CheckBoxSwitchPreference

/** Told when the user flips a CheckBoxSwitchPreference. */
interface CheckBoxChangeListener {
    fun onCheckedChanged(v: CheckBoxSwitchPreference, check: Boolean)
}
