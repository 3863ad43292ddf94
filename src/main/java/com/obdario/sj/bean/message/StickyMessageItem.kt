package com.obdario.sj.bean.message

import com.obdario.sj.bean.JSONBean

/**
 * 置顶消息
 */
data class StickyMessageItem(val created_at: Long, val body: String) : JSONBean
