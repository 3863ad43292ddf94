/*
 * Holds the session_id string as the single immutable field.
 */
package com.obdario.sj.bean

data class LogoutBean(val session_id: String)
