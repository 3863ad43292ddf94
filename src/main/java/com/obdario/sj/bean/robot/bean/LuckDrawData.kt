/*
 * Carries a single integer flag saying whether a lucky draw is running.
 */
package com.obdario.sj.bean.robot.bean

import com.obdario.sj.bean.JSONBean

data class LuckDrawData(
    val in_luck_draw:Int     // 0:不在抽奖， 1：在抽奖
) : JSONBean
