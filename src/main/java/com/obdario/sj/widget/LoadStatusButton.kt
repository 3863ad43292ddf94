/*
 * Builds a centred horizontal row in code: a 20dp Lottie view, hidden at first, followed by a
 * white 16sp label. Setting isLoading is the one switch for the loading state. It toggles
 * clickability, shows or hides the animation and starts the looping sending animation.
 * setContentText only changes the label.
 */
package com.obdario.sj.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.obdario.sj.R
import unnamed.DensityUtils

/** A button whose text may be led by a small animation while a request is under way. */
class LoadStatusButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val leftAnim = LottieAnimationView(context)
    private val contentText = TextView(context)

    /** While loading the animation runs and taps are ignored. */
    var isLoading: Boolean = false
        set(value) {
            field = value
            // A non-clickable view does not perform clicks on touch, so taps are dropped while
            // loading. Setting a click listener afterwards makes the view clickable again.
            isClickable = !value
            setContentLeftAnimVisible(value)
            // This runs only when loading starts. On false, setContentLeftAnimVisible has already
            // cancelled the animation.
            if (value) playLeftAnim(R.raw.friend_sending)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.load_status_button_bg)
        val size = DensityUtils.dp2px(context, 20f)
        addView(leftAnim, LayoutParams(size, size).apply { marginEnd = DensityUtils.dp2px(context, 6f) })
        leftAnim.visibility = View.GONE
        contentText.setTextColor(resources.getColor(R.color.white))
        contentText.textSize = 16f
        addView(contentText)
    }

    fun setContentText(@StringRes res: Int) = contentText.setText(res)

    fun setContentLeftAnimVisible(visible: Boolean) {
        leftAnim.visibility = if (visible) View.VISIBLE else View.GONE
        // Cancelling on hide stops the infinite loop from running while the view is GONE.
        if (!visible) leftAnim.cancelAnimation()
    }

    fun playLeftAnim(@RawRes res: Int) {
        leftAnim.setAnimation(res)
        // With INFINITE repeat, the animation loops until setContentLeftAnimVisible(false) cancels
        // it.
        leftAnim.repeatCount = LottieDrawable.INFINITE
        leftAnim.playAnimation()
    }
}
