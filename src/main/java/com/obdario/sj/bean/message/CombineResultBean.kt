/*
 * Carries five non-null strings (title, content, icon, url and h5) as a JSONBean message payload.
 */
package com.obdario.sj.bean.message

import com.obdario.sj.bean.JSONBean

data class CombineResultBean(
    val title: String, //标题
    val content: String, //内容
    val icon: String, //图标
    val url: String, //地址
    val h5: String //H5 地址
) : JSONBean {
    /**
     * Prints every field with its value in single quotes, which the generated data-class form
     * omits.
     */
    override fun toString(): String {
        return "CombineResultBean(title='$title', content='$content', icon='$icon', url='$url', h5='$h5')"
    }
}
