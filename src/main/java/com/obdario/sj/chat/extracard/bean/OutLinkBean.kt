/*
 * Carries an outer link card's title, content, icons, site and status, together with the
 * Url2CardBean it passes to BaseExtraBean.
 */
package com.obdario.sj.chat.extracard.bean

import com.obdario.sj.bean.Url2CardBean

data class OutLinkBean(
    val data: Url2CardBean,
    val title: String?,
    val content: String?,
    val icon: String?,
    val site: String?,
    val site_icon: String?,
    val status: Int?
) : BaseExtraBean(data) {
    companion object {
        const val NAME = "outer_link"
    }
}
