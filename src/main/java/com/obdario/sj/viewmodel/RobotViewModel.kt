/*
 * Sends three robot requests to RobotRepository and returns each result to the caller through
 * LiveData observers: update a role reaction, fetch role reactions, and fetch the robot command
 * list. Each method first creates a success/failure observable pair and stores it in observables
 * under the success observer's hash code. It then attaches the caller's observers for the given
 * lifecycle owner and launches a coroutine in viewModelScope. That coroutine hands the repository
 * result to deliverResult together with both LiveData. Observers are attached before the coroutine
 * starts.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.robot.bean.RobotCmdData
import com.obdario.sj.bean.robot.bean.RoleReactionData
import com.obdario.sj.repository.RobotRepository
import kotlinx.coroutines.launch

class RobotViewModel : ZMViewModel() {

    fun updateRoleReaction(
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<RoleReactionData>,
        failureObserver: Observer<ResponseResult<RoleReactionData>>,
        server_id: String,
        msg_id: String,
        reaction_type: String,
        channel_id: String,
        name: String,
        config_id: String
    ) {
        //已有的任务只做类型检查，请求仍会照常发出
        val task = observables[successObserver.hashCode()]
        // Generic type arguments are erased, so this cast only throws ClassCastException when the
        // stored entry is not a SimpleObservable at all.
        task?.let {
            it as SimpleObservable<RoleReactionData>
        }

        val observable =
            createObservable<RoleReactionData>(MutableLiveData(), MutableLiveData())

        // This replaces any entry already stored under the same hash code, so repeated calls with
        // one observer keep only the newest pair.
        observables.put(successObserver.hashCode(), observable)
        // When createObservable returns null, nothing is observed and no request is sent, even
        // though the null is still stored under the key.
        observable?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            // The repository call runs in viewModelScope, so it is cancelled when the ViewModel is
            // cleared.
            viewModelScope.launch {
                val result = RobotRepository.updateRoleReaction(
                    server_id,
                    msg_id,
                    reaction_type,
                    channel_id,
                    name,
                    config_id
                )
                deliverResult(result, success, failure)
            }
        }
    }

    fun getRoleReactions(
        server_id: String,
        msguId: String,
        config_id: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<RoleReactionData>,
        failureObserver: Observer<ResponseResult<RoleReactionData>>
    ) {
        // This follows the same create, store, observe and launch order as updateRoleReaction.
        val task = observables[successObserver.hashCode()]
        task?.let {
            it as SimpleObservable<RoleReactionData>
        }
        //回调观察

        val observable =
            createObservable<RoleReactionData>(MutableLiveData(), MutableLiveData())

        observables.put(successObserver.hashCode(), observable)
        observable?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val result = RobotRepository.getRoleReactions(server_id, msguId, config_id)
                deliverResult(result, success, failure)
            }
        }
    }


    fun getRobotCmdList(
        server_id: String,
        bid: String?,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<RobotCmdData>,
        failureObserver: Observer<ResponseResult<RobotCmdData>>
    ) {
        val task = observables[successObserver.hashCode()]
        task?.let {
            it as SimpleObservable<RobotCmdData>
        }
        //回调观察

        val observable =
            createObservable<RobotCmdData>(MutableLiveData(), MutableLiveData())

        observables.put(successObserver.hashCode(), observable)
        observable?.run {
            success.observe(lifecycleOwner, successObserver)
            failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // A null bid is passed to the repository unchanged.
                val result = RobotRepository.getRobotCmdList(server_id, bid)
                deliverResult(result, success, failure)
            }
        }
    }
}
