/*
 * Carries a lucky draw's result text, with a result-item list, a single result item, or neither.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean

data class LuckDrawItems(
        val luck_draw_id:String,
        val title:String,
        val content:String,
        val exchange_people:String,
        val more:String? = null,
        val more_content:String?=null,
        val items:List<LuckDrawResultItem>?,
        val item:LuckDrawResultItem?
):JSONBean {
    override fun toString(): String {
        // Non-null strings get single quotes; nullable fields print bare, so absent ones show as
        // null.
        return "LuckDrawItems(luck_draw_id='$luck_draw_id', title='$title', content='$content', exchange_people='$exchange_people', more=$more, more_content=$more_content, items=$items, item=$item)"
    }
}
