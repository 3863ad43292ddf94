package com.obdario.sj.bean.server

/**
 * @Des: 详情holder
 */
data class TemplateDetailHolder(
    val channel_details: List<ChannelGroupBean>,
    val role_introduction: List<TemplateRoleBean>
)
