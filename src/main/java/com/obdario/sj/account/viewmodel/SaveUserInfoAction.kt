/*
 * Persists the held UserInfo through UserRepository.saveUserInfo when execute runs, and delivers
 * no result to any observer.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.repository.UserRepository

class SaveUserInfoAction(
        private val info: UserInfo
) {

    suspend fun execute() {
        UserRepository.saveUserInfo(info)
    }

}
