/*
 * Runs a friend request from start to finish. Ann asks, Bob accepts, and the sync writes Ann into
 * the local friend table. TestBackend.login changes whose token requests carry, so the order of
 * the logins decides who acts.
 */
package com.obdario.sj.data

import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.repository.FriendsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class FriendDataTest {
    @Test
    fun aRequestAcceptedShowsUpInTheSyncedFriendTable() {
        val bob = TestBackend.login("13700000021", "Bob").user.uid
        // Ann logs in last, so the friend request goes out as Ann.
        val ann = TestBackend.login("13700000020", "Ann").user.uid
        assertEquals(0, TestBackend.run { FriendsRepository.addFriend(bob, "Ann") }.code)

        TestBackend.login("13700000021", "Bob")
        val request = TestBackend.run { FriendsRepository.getApplyList() }.data!!.list.single()
        assertEquals(ann, request.uid)
        // Passing with "0" is the accepting case: Ann then appears among Bob's friends.
        assertEquals(0, TestBackend.run { FriendsRepository.pass(ann, "0") }.code)

        // Syncs the friend list into ZMBasicDB before the table is read.
        TestBackend.run { FriendsRepository.update() }
        assertNotNull(TestBackend.run { ZMBasicDB.getInstance().friendDao().getFriendByUid(ann) })
        assertEquals(ann, TestBackend.run { FriendsRepository.getFriendInfo(ann) }.data!!.uid)
    }
}
