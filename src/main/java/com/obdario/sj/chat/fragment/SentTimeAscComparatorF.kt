package com.obdario.sj.chat.fragment

import java.util.Comparator
import unnamed.ChatMessage

//list排序，按发送时间升序排列
internal class SentTimeAscComparatorF : Comparator<ChatMessage<*>> {
    /**
     * Ascending by sentTime; equal times give 0, so stable sorts keep input order.
     */
    override fun compare(o1: ChatMessage<*>, o2: ChatMessage<*>): Int {
            return compareValues(o1.sentTime, o2.sentTime)
        }
    }
