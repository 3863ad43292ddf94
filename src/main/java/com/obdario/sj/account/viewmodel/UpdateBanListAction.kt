/*
 * Refreshes the ban user list through BanUserRepository; execute suspends and returns nothing.
 */
package com.obdario.sj.account.viewmodel

import com.obdario.sj.repository.BanUserRepository

class UpdateBanListAction {

    suspend fun execute() {
        BanUserRepository.updateBanUsers()
    }

}
