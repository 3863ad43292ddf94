/*
 * Immutable icon, text and action strings for one button listed in WelcomeConfig.
 */
package com.obdario.sj.bean

data class WelcomeButtonBean(val icon: String, val text: String, val action: String)
