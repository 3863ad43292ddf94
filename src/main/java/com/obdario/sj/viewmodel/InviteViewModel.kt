/*
 * Invite requests from the UI are turned into lifecycle-bound LiveData results here. Each public
 * call creates a success/failure observable pair and stores it in the inherited observables map
 * under the success observer's hash code. It then binds the caller's two observers to that pair
 * with the given lifecycle owner. Finally it launches the repository call in viewModelScope and
 * hands the result and both LiveData to deliverResult. The three request methods share this
 * sequence and differ only in the repository call and the result type.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.repository.InviteApiRepository
import kotlinx.coroutines.launch

class InviteViewModel :ZMViewModel(){
    /**
     * Runs the same request as getInviteCode, and a null channelId is passed through unchanged.
     */
    fun createInvite(
        serverId: String, channelId: String?, lifecycleOwner: LifecycleOwner,
        successObserver: Observer<InviteBean>, failureObserver: Observer<ResponseResult<InviteBean>>
    ) = getInviteCode(serverId, channelId, lifecycleOwner, successObserver, failureObserver)

    fun getInviteCode(
        serverId:String,
        channelId:String?,
        lifecycleOwner:LifecycleOwner,
        successObserver: Observer<InviteBean>,
        failureObserver: Observer<ResponseResult<InviteBean>>
    ){
        // The key is the success observer's hashCode, so a second call with the same observer
        // replaces the earlier entry in observables.
        val androidHash = successObserver.hashCode()
        // an observable already stored for this observer is only looked up, then replaced
        observables[androidHash]?.let { it as SimpleObservable<*> }
        val observable = createObservable<InviteBean>(
            MutableLiveData(),
            MutableLiveData()
        )
        observables[androidHash] = observable
        // When createObservable yields null, that null has already been stored, and the method
        // returns without observing or requesting anything.
        observable ?: return

        //绑定观察者
        observable.success.observe(
            lifecycleOwner,
            successObserver
        )
        // Both observers are bound before the request starts, so whatever deliverResult posts
        // reaches the lifecycle owner.
        observable.failure.observe(
            lifecycleOwner,
            failureObserver
        )

        // viewModelScope is cancelled when the ViewModel is cleared, so a request still running at
        // that point delivers nothing.
        viewModelScope.launch {
            val code = InviteApiRepository.getInviteCode(serverId, channelId)
            deliverResult(
                code,
                observable.success,
                observable.failure
            )
        }
    }

    fun getPostInviteCode(
        serverId:String,
        channelId:String,
        postId:String,
        lifecycleOwner:LifecycleOwner,
        successObserver: Observer<InviteBean>,
        failureObserver: Observer<ResponseResult<InviteBean>>
    ){
        val androidHash = successObserver.hashCode()
        // an observable already stored for this observer is only looked up, then replaced
        observables[androidHash]?.let { it as SimpleObservable<*> }
        val observable = createObservable<InviteBean>(
            MutableLiveData(),
            MutableLiveData()
        )
        observables[androidHash] = observable
        observable ?: return

        //绑定观察者
        observable.success.observe(
            lifecycleOwner,
            successObserver
        )
        observable.failure.observe(
            lifecycleOwner,
            failureObserver
        )

        viewModelScope.launch {
            // Unlike getInviteCode, channelId is required here and postId is added to the request.
            val code = InviteApiRepository.getPostInviteCode(serverId, channelId, postId)
            deliverResult(
                code,
                observable.success,
                observable.failure
            )
        }
    }

    fun inviteJoinServer(
        inviteCode:String,
        lifecycleOwner:LifecycleOwner,
        successObserver: Observer<ServerBean>,
        failureObserver: Observer<ResponseResult<ServerBean>>
    ){
        val androidHash = successObserver.hashCode()
        // an observable already stored for this observer is only looked up, then replaced
        observables[androidHash]?.let { it as SimpleObservable<*> }
        // The pair is typed for ServerBean, the value returned by inviteJoinServer for the invite
        // code.
        val observable = createObservable<ServerBean>(
            MutableLiveData(),
            MutableLiveData()
        )
        observables[androidHash] = observable
        observable ?: return

        //绑定观察者
        observable.success.observe(
            lifecycleOwner,
            successObserver
        )
        observable.failure.observe(
            lifecycleOwner,
            failureObserver
        )

        viewModelScope.launch {
            val server = InviteApiRepository.inviteJoinServer(inviteCode)
            deliverResult(
                server,
                observable.success,
                observable.failure
            )
        }
    }
}
