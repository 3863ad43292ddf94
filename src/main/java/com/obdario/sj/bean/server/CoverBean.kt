/*
 * Carries a single cover image, given as a web link string.
 */
package com.obdario.sj.bean.server

data class CoverBean(
        val img:String//web链接
) {
}
