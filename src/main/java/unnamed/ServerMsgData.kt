/*
 * A message record whose equality requires the same runtime class, MsgData's own equality, and
 * equal msgId, msgTitle, msgContent and msgType. hashCode folds the same fields into the parent's
 * hash with a multiplier of 31, with null strings counting as 0, so equal objects hash alike.
 */
package unnamed

class ServerMsgData : MsgData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ServerMsgData

        if (msgId != other.msgId) return false
        if (msgTitle != other.msgTitle) return false
        if (msgContent != other.msgContent) return false
        if (msgType != other.msgType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (msgId?.hashCode() ?: 0)
        result = 31 * result + (msgTitle?.hashCode() ?: 0)
        result = 31 * result + (msgContent?.hashCode() ?: 0)
        result = 31 * result + msgType
        return result
    }

    var msgId: String? = null
    var msgTitle: String? = null
    var msgContent:String? = null
    var msgType: Int = -1
}
