/*
 * Wraps the list of search tabs, and the list may be null.
 */
package com.obdario.sj.bean.search

data class Tabs(val tabs: List<TabItem>?)
