package com.obdario.sj.bean.server

/**
 * @Des: 模版列表项
 */
data class TemplateCategoryBean(val id: String, val title: String, val icon: String)
