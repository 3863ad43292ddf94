/*
 * Holds one prize entry of a luck draw result and its optional list of LuckDrawInLuckItem entries,
 * marked as a JSONBean.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean

data class LuckDrawResultItem(
    val item_id: String,//大奖表id
    val luck_title: String,
    val luck_name: String,
    val luck_num: Int,
    val luck_type: String,
    val item_img: String,
    val `in_luck`: List<LuckDrawInLuckItem>?
):JSONBean{
    override fun toString(): String {
        // Prints only the count of in_luck, so long lists stay short in logs; a null list prints
        // as null.
        return "LuckDrawResultItem(item_id='$item_id', luck_title='$luck_title', luck_name='$luck_name', luck_num=$luck_num, luck_type='$luck_type', item_img='$item_img', in_luck=${`in_luck`?.size})"
    }
}
