/*
 * Links a server id to channel ids; both may be null.
 */
package com.obdario.sj.bean.server

data class IdsItem(
        val server_id:String?,
        val channel:List<String>?
) {
}
