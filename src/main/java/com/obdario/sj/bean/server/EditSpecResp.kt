/*
 * Response holding a nullable list of integer audit values.
 */
package com.obdario.sj.bean.server

data class EditSpecResp(
    val audit: ArrayList<Int>?
)
