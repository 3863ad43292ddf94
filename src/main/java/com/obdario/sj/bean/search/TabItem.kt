/*
 * Holds one search tab as a JSON bean: an id and its display title.
 */
package com.obdario.sj.bean.search

import com.obdario.sj.bean.JSONBean

data class TabItem(val id: String, val title: String) : JSONBean
