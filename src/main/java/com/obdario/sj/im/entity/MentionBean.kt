/*
 * Names one mentioned user by id and name, compared by both fields together.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean

class MentionBean : JSONBean {
    var id: String = ""
    var name: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Matching the exact class means a subclass instance never equals a MentionBean.
        if (other?.javaClass != MentionBean::class.java) return false
        val item = other as MentionBean
        if (id != item.id) return false
        return if (name != item.name) false else true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    fun isValid(): Boolean {
        // A mention needs both an id and a name; an empty default in either field makes it
        // invalid.
        return id.length>0 && name.length>0
    }
}
