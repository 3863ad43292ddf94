package com.obdario.sj.bean.server

/**
 * @Des: 模板详情-角色列表
 */
data class TemplateRoleBean(
    val class_name: String,
    val class_color: String,
    val class_describe: String
)
