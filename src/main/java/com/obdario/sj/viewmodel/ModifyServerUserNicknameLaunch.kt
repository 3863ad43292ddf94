/*
 * Asks the server repository to change a user's shown name within one server, then passes the
 * result to the observable's callbacks.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.repository.server.ServerRepository
import unnamed.SimpleObservable

internal suspend fun ZMViewModel.modifyServerUserNicknameLaunch(it: SimpleObservable<OPResultBean?>, uid: String, showName: String, serverId: String) {
    ServerRepository.modifyServerUserNickname(uid, showName, serverId).run {
        deliverResult(this, it.success, it.failure)
    }
}
