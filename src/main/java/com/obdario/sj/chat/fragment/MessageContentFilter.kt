/*
 * Gson exclusion strategy that drops fields named content, receivedStatus or expansion on any
 * class, and any value whose type is MessageContent, in a Gson built with it.
 */
package com.obdario.sj.chat.fragment

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import io.rong.imlib.model.MessageContent

//自定义 MessageContent 的过滤策略
class GsonMessageContentFilter : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        // 排除 MessageContent 相关字段
        return f?.name == "content" || f?.name == "receivedStatus" || f?.name == "expansion"
    }

    /**
     * Exact class equality, so subclasses of MessageContent are not skipped by this check.
     */
    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        // 排除整个 MessageContent 类
        return clazz == MessageContent::class.java
    }
}
