package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean

/**
 * 注释：抽奖消息 data
 * 包名：com.obdario.sj.im.entity
 */
data class LuckDrawConfig(
        val luck_draw_id:String,
        val title:String,
        val content:String,
        val start_type:String,
        val start_time:String,
        val exchange_people:String,
        val items:List<LuckDrawItem>
):JSONBean
