/*
 * Pairs a uid with a show name; both may be null.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean

data class LuckDrawInLuckItem(
        val uid:String?,
        val show_name:String?
):JSONBean
