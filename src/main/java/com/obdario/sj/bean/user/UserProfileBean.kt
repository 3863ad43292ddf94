package com.obdario.sj.bean.user

/**
 * 用户资料信息
 */
data class UserProfileBean(val user: UserInfo?)
