/*
 * Orders chat messages oldest first by comparing their sent times with compareValues.
 */
package com.obdario.sj.chat.fragment

import unnamed.ChatMessage

class SentTimeComparator : Comparator<ChatMessage<*>> {
    override fun compare(o1: ChatMessage<*>, o2: ChatMessage<*>): Int {
        return compareValues(o1.sentTime, o2.sentTime)
    }
}
