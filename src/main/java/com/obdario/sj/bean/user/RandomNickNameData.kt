/*
 * Holds a single nick_name string, with data-class equality and copy.
 */
package com.obdario.sj.bean.user

data class RandomNickNameData(
    val nick_name: String
)
