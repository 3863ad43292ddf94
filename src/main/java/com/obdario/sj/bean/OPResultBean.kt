/*
 * Wraps a single Int named process as immutable data.
 */
package com.obdario.sj.bean

data class OPResultBean(val process: Int)
