/*
 * Serializable role record whose title, color and user count can be reassigned after creation.
 */
package com.obdario.sj.bean.server

import java.io.Serializable

data class RoleBean(
        val role_id:String,
        var role_title:String,
        var role_color:String,
        val permissionMap : Map<String,Boolean>,
        //添加的用户数量
        var user_num:Int
):Serializable{
}
