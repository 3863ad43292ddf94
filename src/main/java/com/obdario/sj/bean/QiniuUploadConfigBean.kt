/*
 * Carries upload settings: block size, domain, expiry value and token.
 */
package com.obdario.sj.bean

data class QiniuUploadConfigBean(
    val block_size: Int,
    val domain: String,
    val expire_in: Int,
    val token: String
)
