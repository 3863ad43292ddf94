/*
 * A settings row with a title, an optional subtitle, an optional left icon, a divider and a Lottie
 * switch whose state lives in the animation view's selected flag. Tapping anywhere on the row
 * flips that flag, replays the switch animation through applyChecked, then notifies the
 * CheckBoxChangeListener. setOriginalChecked sets an initial state without calling the listener
 * and jumps straight to the animation's end. checkedState records the last applied state so
 * repeated calls skip reloading, and late asynchronous loads for an outdated state are discarded.
 */
package com.obdario.sj.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.obdario.sj.widget.round.RoundLinearLayout
import unnamed.AnimationIds
import unnamed.CheckBoxChangeListener
import unnamed.LayoutIds
import unnamed.ViewIdConstants

class CheckBoxSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): RoundLinearLayout(context, attrs), View.OnClickListener {
    // -1 until a state has been applied, then 0 (off) or 1 (on)
    private var checkedState = -1
    /**
     * These views come from the inflated layout and are looked up once in init.
     */
    val checkboxRoot: View
    val bodyItem: View
    protected val titleView: TextView
    protected val subTitleView: TextView
    private val animationView: LottieAnimationView
    protected var leftIconView: ImageView? = null
    val dividerLine: View

    var key: String? = null
    private var changeListener: CheckBoxChangeListener? = null
    /**
     * Reports the switch's state rather than this layout's own selected flag.
     */
    override fun isSelected(): Boolean = animationView.isSelected

    init {
        LayoutInflater.from(context).inflate(LayoutIds.settings_checkbox_preference, this)
        checkboxRoot = findViewById(ViewIdConstants.checkbox_root)
        bodyItem = findViewById(ViewIdConstants.body_item)
        titleView = findViewById(ViewIdConstants.title)
        subTitleView = findViewById(ViewIdConstants.subtitle)
        animationView = findViewById(ViewIdConstants.imageView)
        // Nullable, so setLeftIcon does nothing if the layout lacks this view.
        leftIconView = findViewById(ViewIdConstants.left_icon)
        dividerLine = findViewById(ViewIdConstants.line)
        // The whole row is the click target, not only the switch.
        this.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val next = !animationView.isSelected
        animationView.isSelected = next
        // The flag is flipped before the listener runs, so the listener sees the new state through
        // getChecked.
        applyChecked(next)
        if (changeListener != null) {
            changeListener!!.onCheckedChanged(this, next)
        }
        this.key
    }

    fun setTitle(resId: Int) {
        titleView.text = this.resources.getString(resId)
    }

    fun setTitle(str: String) {
        // An empty string leaves the current title unchanged.
        if (!TextUtils.isEmpty(str)) {
            titleView.text = str
        }
    }

    fun setTitleTextSize(sp: Float) {
        titleView.textSize = sp
    }

    fun setSubTitle(resId: Int) {
        subTitleView.text = this.resources.getString(resId)
        // Setting text also reveals the subtitle; setSubTitleVisible can hide it again.
        subTitleView.visibility = VISIBLE
    }

    fun setSubTitle(str: String) {
        subTitleView.text = str
        subTitleView.visibility = VISIBLE
    }

    fun setItemViewHeight(height: Int) {
        // Changes the existing params in place; the new height applies when the view is next laid
        // out.
        bodyItem.layoutParams.height = height
    }

    fun setLeftIcon(@DrawableRes resId: Int) {
        if (leftIconView != null) {
            leftIconView!!.setImageResource(resId)
            leftIconView!!.visibility = VISIBLE
        }
    }

    fun getChecked(): Boolean {
        return animationView.isSelected
    }

    fun setOnCheckBoxPreferenceChangeListener(listener: CheckBoxChangeListener) {
        this.changeListener = listener
    }

    /**
     * Sets the state without notifying the listener, for showing a stored value.
     */
    fun setOriginalChecked(checked: Boolean) {
        animationView.isSelected = checked
        applyChecked(checked, false)
    }

    // reloads the switch animation only when the state actually changes
    fun applyChecked(checked: Boolean, animate: Boolean = true) {
        booleanToInt(checked)
        // checkedState starts at -1, which never equals 0 or 1, so the first call always loads an
        // animation.
        val sameState = checkedState == booleanToInt(checked)
        if (!sameState) {
            val newIntState = booleanToInt(checked)
            checkedState = newIntState
            val animationRes: Int = if (checked) AnimationIds.switch_on else AnimationIds.switch_off
            LottieCompositionFactory.fromRawRes(context, animationRes).addListener(object : LottieListener<LottieComposition> {
                override fun onResult(composition: LottieComposition?) {
                    // A newer applyChecked may have changed checkedState while this composition
                    // loaded; the stale result is dropped so the switch shows the latest state.
                    if (checkedState != newIntState) return
                    val drawable: LottieDrawable = LottieDrawable()
                    drawable.repeatMode = 1
                    // A repeat count of 0 plays the animation once.
                    drawable.repeatCount = 0
                    drawable.setComposition(composition)
                    drawable.playAnimation()
                    this@CheckBoxSwitchPreference.animationView.setImageDrawable(drawable)
                    if (!animate) {
                        // Without animation, the drawable jumps to its last frame so the switch
                        // shows its final pose immediately.
                        drawable.frame = drawable.maxFrame.toInt()
                    }
                }
            })
        }
    }

    fun booleanToInt(value: Boolean): Int {
        return if (value) 1 else 0
    }

    fun setSummarySpecialColor(special: Boolean) {
    }

    fun setSubTitleTextColor(color: Int) {
        subTitleView.setTextColor(color)
    }

    fun setSummaryTextSize(size: Float) {
        subTitleView.textSize = size
    }

    fun setSubTitleVisible(visibility: Int) {
        subTitleView.visibility = visibility
    }

    fun setDividerVisible(visible: Boolean) {
       dividerLine.visibility = if (visible) VISIBLE else GONE
    }
}
