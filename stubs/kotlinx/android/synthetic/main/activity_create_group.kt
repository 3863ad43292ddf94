// Stand-in for the view accessors that Kotlin Android Extensions generates for layout activity_create_group.xml.
package kotlinx.android.synthetic.main.activity_create_group

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.obdario.sj.widget.CommonItemStyleView
import com.obdario.sj.R

/**
 * Each access looks the view up anew; the generated accessors cache it per activity.
 */
inline val Activity.btn_create_group: TextView get() = findViewById(R.id.btn_create_group)
inline val Activity.edit_server_name: EditText get() = findViewById(R.id.edit_server_name)
inline val Activity.edit_length: TextView get() = findViewById(R.id.edit_length)
inline val Activity.description_edit: EditText get() = findViewById(R.id.description_edit)
inline val Activity.description_length: TextView get() = findViewById(R.id.description_length)
inline val Activity.item_public_set: CommonItemStyleView get() = findViewById(R.id.item_public_set)
inline val Activity.create_hint: TextView get() = findViewById(R.id.create_hint)
