/*
 * Shows progress through three channel setup steps (icon, cover, intro) as an "n / max" label and
 * a progress bar, both found in the inflated step layout; callers pass the current state to
 * updateSteps whenever it changes.
 */
package com.obdario.sj.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.obdario.sj.R

@SuppressLint("SetTextI18n")
class ChannelListRecommendHeader constructor(context: Context, attributeSet: AttributeSet? = null):
    RelativeLayout(context, attributeSet) {

    private val stepDesc by lazy { findViewById<TextView>(R.id.step_desc) }
    private val stepProgress by lazy { findViewById<ProgressBar>(R.id.step_progress) }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_channel_list_step, this)
    }

    fun updateSteps(hasIcon: Boolean, hasCover: Boolean, hasIntro: Boolean) {
        var leftSteps = ""
        var finishedSteps = 0
        // Only the first missing step is named, checked in icon, cover, intro order. For example,
        // icon done with cover and intro missing gives finishedSteps 1 and the cover text.
        if (hasIcon) finishedSteps++ else if (leftSteps.isEmpty()) leftSteps = resources.getString(R.string.server_recommend_icon)
        if (hasCover) finishedSteps++ else if (leftSteps.isEmpty()) leftSteps = resources.getString(R.string.server_recommend_cover)
        if (hasIntro) finishedSteps++ else if (leftSteps.isEmpty()) leftSteps = resources.getString(R.string.server_recommend_intro)
        // The denominator is the progress bar's max from the layout. When all steps are done,
        // leftSteps stays empty and the label ends at the separator.
        stepDesc.text = "$finishedSteps / ${stepProgress.max}步：$leftSteps"
        stepProgress.progress = finishedSteps
    }

}
