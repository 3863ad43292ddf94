/*
 * Wraps an optional list of items with an optional npt, plus mutable total_count and has_more
 * declared outside the primary constructor.
 */
package com.obdario.sj.bean

data class ListResult<T>(
    val list: List<T>?,
    val npt: String?
) {
    var total_count: Int? = null
    var has_more: Boolean? = null
        private set

    /**
     * Only list and npt are compared, so results with differing counts still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListResult<*>) return false

        if (list != other.list) return false
        if (npt != other.npt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list?.hashCode() ?: 0
        result = 31 * result + (npt?.hashCode() ?: 0)
        return result
    }
}
