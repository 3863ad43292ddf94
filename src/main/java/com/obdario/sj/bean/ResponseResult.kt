/*
 * Generic reply envelope; isSuccess is true only when code equals zero.
 */
package com.obdario.sj.bean

data class ResponseResult<out T>(
        val code: Int,
        val msg: String?,
        val data: T

) {
    val isSuccess: Boolean
        get() = code == 0
}
