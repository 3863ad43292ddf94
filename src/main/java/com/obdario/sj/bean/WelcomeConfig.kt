/*
 * Bundles a title, ordered description lines and buttons into one immutable config.
 */
package com.obdario.sj.bean

data class WelcomeConfig(val title: String, val describe: List<String>, val buttons: List<WelcomeButtonBean>)
