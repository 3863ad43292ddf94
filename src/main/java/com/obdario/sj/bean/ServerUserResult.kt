package com.obdario.sj.bean

import com.obdario.sj.bean.server.RoleBean

/**
 * 获取服务器用户列表
 */
data class ServerUserResult(
        //获取到的用户总数
        val user_num: Int,
        //用户在线总数
        val ol_num: Int,
        //角色对象列表
        val role_group: List<RoleBean>?,
        //用户列表
        val user: List<UserBean>?,
        //翻页参数
        val npt: String,
        val version_code: String
)
