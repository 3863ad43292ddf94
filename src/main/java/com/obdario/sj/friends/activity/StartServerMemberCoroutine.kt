/*
 * Fetches a user's info inside a server, then on the main thread either toasts that the user has
 * left or opens FriendInfoActivity. The user id, server id and user type 0 are passed as extras.
 */
package com.obdario.sj.friends.activity

import android.content.Context
import android.content.Intent
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ServerRepositoryManager

suspend fun startServerMember(context: Context, serverId: String?, userId: String?) {
    val repository = ServerRepositoryManager.getOrCreateRepository(serverId ?: "").member
    // This suspending call runs on the caller's dispatcher; only the step after it is moved to the
    // main thread.
    val response = repository.getUserInfoInServer(userId ?: "")
    // Launched in GlobalScope on Main, so the toast and startActivity run on the main thread. The
    // launch is not tied to any lifecycle, and the function returns without waiting for it.
    GlobalScope.launch(Dispatchers.Main) {
        // 201002: the user has already left
        if (response.code == 201002) {
            Toast.makeText(context, "该用户已退出", Toast.LENGTH_SHORT).show()
            return@launch
        }
        // Any other response code, including other errors, still opens the screen.
        context.startActivity(Intent(context, FriendInfoActivity::class.java)
                .putExtra("extra_user_id", userId)
                .putExtra("extra_server_id", serverId)
                .putExtra("extra_user_type", 0))
    }
}
