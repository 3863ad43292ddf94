// Stand-in for the view accessors that Kotlin Android Extensions generates for layout activity_server_terms_settings.xml.
package kotlinx.android.synthetic.main.activity_server_terms_settings

import android.app.Activity
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.widget.CheckBoxSwitchPreference
import com.obdario.sj.R

/**
 * Each access looks the view up anew; the generated accessors cache it per activity.
 */
inline val Activity.btn_close_page: View get() = findViewById(R.id.btn_close_page)
inline val Activity.btn_add_terms: View get() = findViewById(R.id.btn_add_terms)
inline val Activity.terms: RecyclerView get() = findViewById(R.id.terms)
inline val Activity.terms_switch: CheckBoxSwitchPreference get() = findViewById(R.id.terms_switch)
inline val Activity.btn_save: TextView get() = findViewById(R.id.btn_save)
inline val Activity.terms_name: TextView get() = findViewById(R.id.terms_name)
inline val Activity.terms_length_hint: TextView get() = findViewById(R.id.terms_length_hint)
inline val Activity.scroll_view: ScrollView get() = findViewById(R.id.scroll_view)
