/*
 * Holds template categories, a nullable diy_url and a verification code that isVerified reads.
 */
package com.obdario.sj.bean.server

/**
 * @Des: 模板列表
 */
data class TemplateCategoryHolder(
    val verified_name_id: Int,
    val diy_url: String?,
    val template: List<TemplateCategoryBean>
) {
    /**
     * Only exactly 1 means verified; 0, 2 or any other value returns false.
     */
    fun isVerified(): Boolean = 1 == verified_name_id
}
