/*
 * Orders chat messages by sentTime descending by swapping the operands to compareValues, so 5
 * sorts before 3.
 */
package com.obdario.sj.chat.fragment

import java.util.Comparator
import unnamed.ChatMessage

//list排序，降序排列
internal class SentTimeDescComparator : Comparator<ChatMessage<*>> {
    override fun compare(o1: ChatMessage<*>, o2: ChatMessage<*>): Int {
            return compareValues((o2.sentTime), (o1.sentTime))
        }
    }
