/*
 * Wraps a single non-null id string as a JSONBean data class.
 */
package com.obdario.sj.im.data

import com.obdario.sj.bean.JSONBean

data class PushHWRc(
        /** 唯一的 id**/
        val id:String
):JSONBean
