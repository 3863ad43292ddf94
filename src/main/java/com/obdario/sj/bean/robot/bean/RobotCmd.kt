/*
 * Holds one bot command together with the bot, user, server and channel ids it belongs to, plus
 * display text.
 */
package com.obdario.sj.bean.robot.bean

import com.obdario.sj.bean.JSONBean

data class RobotCmd(
    val bid: String, // Bot id
    val uid: String,
    val server_id: String,
    val channel_id: String,
    val title: String,   // 指令标题
    val function: String,  // 指令功能
    val desc: String  ,   // 指令详细说明
    val command: String   // 指令
) : JSONBean
