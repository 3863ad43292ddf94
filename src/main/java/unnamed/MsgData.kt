/*
 * An open mutable holder for an integer value and a boolean flag, compared and hashed by both
 * fields.
 */
package unnamed

open class MsgData {
    var value = 0
    var flag = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because classes must match exactly, a subclass instance never equals a plain MsgData.
        if (javaClass != other?.javaClass) return false

        other as MsgData

        if (value != other.value) return false
        if (flag != other.flag) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value
        result = 31 * result + flag.hashCode()
        return result
    }


}
