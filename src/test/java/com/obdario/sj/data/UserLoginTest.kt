/*
 * Checks that an SMS login gives a token the app stores and later requests carry.
 */
package com.obdario.sj.data

import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.repository.UserRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class UserLoginTest {
    @Test
    fun smsLoginGivesTheTokenThatLaterRequestsCarry() {
        // login saves the login info and waits until the request token is this user's.
        val login = TestBackend.login("13700000002", "Ann")

        val profile = TestBackend.run { UserRepository.userInfo() }
        // The profile returned is the logged-in user's, so the request carried that token.
        assertEquals(login.user.uid, profile.data!!.user!!.uid)
        TestBackend.run { UserRepository.refreshUserProfile() }
        val stored = TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().getLoginInfo() }
        // Refreshing the profile leaves the stored token unchanged.
        assertEquals(login.user_login.access_token, stored!!.access_token)
    }
}
