/*
 * Carries upgrade details: an exists flag, version number, timestamp, force flag and five nullable
 * text fields.
 */
package com.obdario.sj.bean.upgrade

import com.obdario.sj.bean.JSONBean

data class UpgradeData(
    val exists: Boolean,
    val version: Int,
    val created_at: Long,
    val force: Boolean,
    val title: String?,
    val info: String?,
    val pkg: String?,
    val hash: String?,
    val size: String?
) : JSONBean
