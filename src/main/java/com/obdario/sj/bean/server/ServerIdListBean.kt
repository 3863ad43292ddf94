/*
 * Holds two non-null lists of id strings, named channel and audio.
 */
package com.obdario.sj.bean.server

data class ServerIdListBean(
    val channel: List<String>,
    val audio: List<String>
)
