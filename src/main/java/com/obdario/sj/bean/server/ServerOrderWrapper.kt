/*
 * Wraps one non-null map from String keys to Int values.
 */
package com.obdario.sj.bean.server

data class ServerOrderWrapper(
    val server: Map<String, Int>
)
