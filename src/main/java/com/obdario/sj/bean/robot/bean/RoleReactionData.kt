/*
 * Holds an optional RoleItem list, so readers must handle a null role.
 */
package com.obdario.sj.bean.robot.bean

import com.obdario.sj.bean.JSONBean

data class RoleReactionData(
    val role:List<RoleItem>?
) : JSONBean
