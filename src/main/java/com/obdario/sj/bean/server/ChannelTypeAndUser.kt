/*
 * Holds a channel's access type and the users allowed into it.
 */
package com.obdario.sj.bean.server

data class ChannelTypeAndUser(
        val server_id:String,
        val channel_id:String,
        /**
         * 频道访问的限制类型，"all"-所有成员人可访问，其他值为限制访问
         */
        val type:String,
        val user : ArrayList<String>//可访问的用户列表（限制访问时）
) {
    /**
     * Exact, case-sensitive match, so "ALL" also counts as limited.
     */
    fun isLimitChannel() : Boolean{
        return type != "all"
    }
}
