/*
 * Wraps a list of servers as one response object.
 */
package com.obdario.sj.bean.server

data class CommonServerBean(
        val server:List<ServerBean>//	服务器列表
) {
}
