package unnamed

import com.obdario.sj.widget.CheckBoxSwitchPreference

/**
 * Told by CheckBoxSwitchPreference when the user flips it.
 */
interface CheckBoxChangeListener {
    fun onCheckedChanged(preference: CheckBoxSwitchPreference, isChecked: Boolean)
}
