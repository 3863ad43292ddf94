/*
 * Checks that UserBean.genPinyin builds a name's sort key from pinyin, and that
 * PinyinUtil.toPinyin gives upper-case syllables for single characters.
 */
package com.obdario.sj.bean

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.PinyinUtil

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserBeanPinyinTest {
    @Test
    fun sortKeyIsThePinyinOfTheName() {
        val user = UserBean(uid = "1", server_id = "s", icon = null, role_id = null, main_role_id = null,
                nickname = "张三a", pinyin = null, status = 1, version_code = "", sw_id = 0)
        // The expected key is lower case, with the Latin "a" kept after the syllables of 张三, so
        // "张三a" gives "zhangsana".
        assertEquals("zhangsana", user.genPinyin())
        assertEquals("LV", PinyinUtil.toPinyin('绿'))
        assertEquals("LING", PinyinUtil.toPinyin('〇'))
    }
}
