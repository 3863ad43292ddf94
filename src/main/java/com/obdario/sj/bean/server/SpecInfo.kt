package com.obdario.sj.bean.server

/**
 * @Des: 服务器 spec 信息
 */
data class SpecInfo(val server_id: String?,val spec_open: Int?, val spec: ArrayList<String>?)
