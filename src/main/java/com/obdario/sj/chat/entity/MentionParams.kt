/*
 * Carries the options for a mention list from one screen to another as a Parcelable. The server,
 * channel and mention type are fixed when it is built, and the three optional settings are set
 * afterwards through the setters. writeToParcel and createFromParcel handle the same six values in
 * the same order, so a new field has to be added at the same position in both or every later value
 * is read from the wrong place.
 */
package com.obdario.sj.chat.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * What the mention list shows: channels (mentionType 1, `#`) or users (2, `@`) of a server's channel;
 * for users, whether only the listed users may be mentioned and whether "everyone" and roles are offered.
 */
class MentionParams(val serverId: String, val channelId: String, val mentionType: Int) : Parcelable {
    /**
     * Set only by setLimitChannel and by createFromParcel.
     */
    var isMentionAll: Boolean = false
        private set
    var mentionedUsers: ArrayList<String>? = null
        private set
    var isEnabled: Boolean = false
        private set

    /**
     * Another name for mentionType, so it holds the same 1 or 2.
     */
    val type: Int get() = mentionType

    fun setLimitChannel(limit: Boolean) {
        isMentionAll = limit
    }

    fun setUser(users: ArrayList<String>?) {
        mentionedUsers = users
    }

    fun setAtAllEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serverId)
        dest.writeString(channelId)
        dest.writeInt(mentionType)
        // Booleans travel as ints. Reading compares with 1, so any value other than 1 comes back
        // as false.
        dest.writeInt(if (isMentionAll) 1 else 0)
        // Parcel writes a null list as length -1, so createStringArrayList gives back null rather
        // than an empty list.
        dest.writeStringList(mentionedUsers)
        dest.writeInt(if (isEnabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MentionParams> {
        /**
         * The !! holds for parcels from writeToParcel, because serverId and channelId are non-null
         * Strings. The reads must follow the write order: two strings, then the type.
         */
        override fun createFromParcel(source: Parcel): MentionParams =
            MentionParams(source.readString()!!, source.readString()!!, source.readInt()).also {
                it.isMentionAll = source.readInt() == 1
                it.mentionedUsers = source.createStringArrayList()
                it.isEnabled = source.readInt() == 1
            }

        override fun newArray(size: Int): Array<MentionParams?> = arrayOfNulls(size)
    }
}
