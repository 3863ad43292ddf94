/*
 * Describes one prize entry; every field is nullable except luck_num, a non-null Int count.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean

data class LuckDrawItem(
        val item_id:String?,
        val luck_title:String?,     //中奖者昵称
        val luck_name:String?,      //奖品别名
        val luck_num:Int,      //奖品数量
        val luck_type:String?,
        val item_img:String?   //奖品图片
):JSONBean
