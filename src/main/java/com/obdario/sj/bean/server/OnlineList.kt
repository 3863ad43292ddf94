/*
 * Holds online user ids together with an npt string value.
 */
package com.obdario.sj.bean.server

data class OnlineList(
        val user:List<String>,
        val npt:String
){
}
