/*
 * Shows a three-step setup dialog in which each row fires its own callback. updateImages marks
 * rows as done, swaps the step picture, and turns the skip button into a complete button once all
 * three rows are selected. Every view comes from one lazily inflated layout, and the row click
 * listeners are attached when it is inflated.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obdario.sj.R

public class RecommendSettingDialog(context: Context) : BaseDialog(context) {

    /**
     * Each callback is read at click time, so it can be assigned or replaced after the dialog is
     * built.
     */
    public var iconSetCallback: (() -> Unit)? = null

    public var coverSetCallback: (() -> Unit)? = null

    public var introSetCallback: (() -> Unit)? = null

    private val contentView by lazy {
        layoutInflater.inflate(R.layout.dialog_recommend_setting, null).apply {
            findViewById<View>(R.id.icon_set).setOnClickListener {
                iconSetCallback?.invoke()
            }
            findViewById<View>(R.id.cover_set).setOnClickListener {
                coverSetCallback?.invoke()
            }
            findViewById<View>(R.id.intro_set).setOnClickListener {
                introSetCallback?.invoke()
            }
        }
    }
    private val imageList by lazy {
        listOf(
            contentView.findViewById<ImageView>(R.id.icon_set_image),
            contentView.findViewById<ImageView>(R.id.cover_set_image),
            contentView.findViewById<ImageView>(R.id.intro_set_image)
        )
    }

    private val closeButton by lazy {
        contentView.findViewById<TextView>(R.id.skip).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    private val stepImage by lazy {
        contentView.findViewById<ImageView>(R.id.step)
    }

    /**
     * This list is indexed by the number of selected rows, 0 to 3, so it holds one entry more than
     * there are rows.
     */
    private val drawableIds = listOf(
        R.drawable.server_recommend_dialog_0,
        R.drawable.server_recommend_dialog_1,
        R.drawable.server_recommend_dialog_2,
        R.drawable.server_recommend_dialog_3
    )

    /**
     * Reading contentView here triggers the inflation and wires the row listeners.
     */
    override fun createContentView(): View = contentView

    public fun updateImages(iconSelected: Boolean, coverSelected: Boolean, introSelected: Boolean) {
        imageList[0].isSelected = iconSelected
        imageList[1].isSelected = coverSelected
        imageList[2].isSelected = introSelected
        // For example, with icon and intro selected the count is 2, which shows
        // server_recommend_dialog_2 and keeps the skip styling.
        var selectedCount = 0
        imageList.forEach {
            if (it.isSelected) {
                selectedCount++
            }
        }
        stepImage.setImageResource(drawableIds[selectedCount])
        // Both branches set the background, text and colour, so repeated calls switch cleanly
        // between the two looks.
        if (selectedCount == imageList.size) {
            closeButton.setBackgroundResource(R.drawable.bg_btn_c14)
            closeButton.setText(R.string.template_complete)
            closeButton.setTextColor(Color.WHITE)
        } else {
            closeButton.background = null
            closeButton.setText(R.string.template_skip)
            closeButton.setTextColor(Color.parseColor("#777777"))
        }
    }
}
