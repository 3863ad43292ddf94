package com.obdario.sj.data

import backend.TestAccess
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.HttpUrls
import unnamed.MobileEncoder

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class UserLoginTest {
    @Test
    fun smsLoginStoresTheTokenThatLaterRequestsCarry() {
        TestBackend.use()
        val mobile = "13700000002"
        assertEquals(0, TestBackend.run { UserRepository.sendCode(mobile, 1, 1, "login", null, null, null) }.code)
        val code = TestAccess.smsCode(TestBackend.server, MobileEncoder.md5Short(mobile))

        val login = TestBackend.run { UserRepository.smsLogin(mobile, code, 1, 1, null, null, "Ann", false) }
        assertEquals(0, login.code)
        val loginInfo = login.data!!.user_login
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().save(loginInfo) }
        TestBackend.run { while (HttpUrls.accessToken != loginInfo.access_token) Thread.sleep(10) }

        val profile = TestBackend.run { UserRepository.userInfo() }
        assertEquals(login.data!!.user.uid, profile.data!!.user!!.uid)
        TestBackend.run { UserRepository.refreshUserProfile() }
        assertNotNull(TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().getLoginInfo() })
    }
}
