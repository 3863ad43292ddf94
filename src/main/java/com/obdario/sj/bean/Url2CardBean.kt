/*
 * Pairs a nullable link and type with an untyped Gson JsonObject payload.
 */
package com.obdario.sj.bean

import com.google.gson.JsonObject

data class Url2CardBean(
    val link: String?,
    val type: String?,
    val data: JsonObject?
)
