package com.obdario.sj.chat.extracard.bean

import com.google.gson.Gson
import com.obdario.sj.bean.Url2CardBean

/** A card shown under a message for a link in it (post share, outer link, server invite), read from the server's card data. */
open class BaseExtraBean(data: Url2CardBean) {
    companion object {
        /** The card's data as the given card type; null when it does not convert. */
        fun <T : BaseExtraBean> convert(bean: Url2CardBean, clazz: Class<T>): T? =
            try {
                Gson().fromJson(bean.data, clazz)
            } catch (e: Exception) {
                null
            }
    }
}
