/*
 * Groups RobotCmd entries into one list; unlike its elements, it does not implement JSONBean.
 */
package com.obdario.sj.bean.robot.bean

data class RobotCmdData(
    val command: List<RobotCmd>
)
