package com.obdario.sj.chat

import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.UserType
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.chat.entity.MentionParams
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.viewmodel.MentionViewModel
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppContextHolder

/** The `@` list of a channel: robots, then roles with "everyone", then members under their initials; typing filters it flat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MentionSuggestTest {
    private fun member(uid: String, name: String, pinyin: String, type: Int = UserType.NORMAL.ordinal) =
        UserBean(uid, "s1", null, null, null, nickname = name, pinyin = pinyin, status = 1, version_code = "1", sw_id = 0, user_type = type)

    @Test
    fun theUserListGroupsRobotsRolesAndMembersByInitial() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val db = ZMServerDataBase.getInstance()
        TestBackend.run {
            db.serverMemberDao().upsertAll(listOf(member("u2", "Zed", "zed"), member("u1", "Amy", "amy"), member("C_bot", "Bot", "bot", UserType.ROBOT.ordinal)))
            db.channelDao().insertRoles(listOf(ServerRoleItem("s1", "r1", "Mods", "#ff0000", 1, 1)))
        }
        val params = MentionParams("s1", "c1", 2).apply { setAtAllEnabled(true) }
        val all = TestBackend.run { MentionViewModel().getMentionSuggestFlow(params, "").first() }
        assertEquals(listOf("机器人", "Bot", "角色", "全体成员", "Mods", "A", "Amy", "Z", "Zed"), all.map { it.title })
        assertEquals(listOf(1, 2, 1, 4, 3, 1, 2, 1, 2), all.map { it.type })

        val typed = TestBackend.run { MentionViewModel().getMentionSuggestFlow(params, "a").first() }
        assertEquals(listOf("Amy"), typed.map { it.title })
    }
}
