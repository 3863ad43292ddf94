/*
 * Runs the file upload and combined-message requests of CommonRepository and reports each outcome
 * through a success LiveData and a failure LiveData tied to a caller's LifecycleOwner. Both
 * request methods follow one pattern: make a pair with createObservable, store it in observables
 * under the success observer's hash code, and attach the caller's observers. They then launch a
 * coroutine on viewModelScope and pass its response, with the pair, to deliverResult. The short
 * methods between them only forward their arguments to postFile or postCombineMessage.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.message.CombineResultBean
import com.obdario.sj.repository.CommonRepository

import kotlinx.coroutines.launch

class CommonViewModel : ZMViewModel() {

    /**
     * imgFilePath goes to CommonRepository.postFile unchanged, and the success value is typed as a
     * string-to-string map.
     */
    fun postFile(imgFilePath: String,
                 lifecycleOwner: LifecycleOwner,
                 successObserver: Observer<Map<String, String>>,
                 failureObserver: Observer<ResponseResult<Map<String, String>>>) {
        // check observable in cache
        val key = successObserver.hashCode()
        // Passing the same observer object again gives the same key, so the pair stored below
        // replaces the earlier entry.
        val cached = observables[key]
        if (cached != null) {
            cached as SimpleObservable<Map<String, String>>
        }

        createObservable(MutableLiveData<Map<String, String>>(),
                MutableLiveData<ResponseResult<Map<String, String>>>()).also {
            observables[key] = it

            if (it != null) {
                // Because these observers are bound to the owner, values reach them only while it
                // is at least STARTED, and they are dropped once it is destroyed. A result that
                // arrives after the screen has closed is therefore not delivered.
                it.success.observe(lifecycleOwner, successObserver)
                it.failure.observe(lifecycleOwner, failureObserver)

                viewModelScope.launch {
                    val response = CommonRepository.postFile(imgFilePath)
                    deliverResult(response, it.success, it.failure)
                }
            }
        }
    }

    /**
     * The four message fields are passed unchanged to CommonRepository.postCombineMessage. Its
     * outcome is split between the two observers.
     */
    // The names the chat screen and its rows use for postFile and postCombineMessage.
    fun uploadImage(path: String, owner: LifecycleOwner, success: Observer<Map<String, String>>,
                    failure: Observer<ResponseResult<Map<String, String>>>) = postFile(path, owner, success, failure)

    /**
     * Identical to sendCombineMessage: both pass every argument through in order, and targetId
     * becomes target_id.
     */
    fun combineMessages(content: String, targetId: String, channelId: String, conversationType: String, owner: LifecycleOwner,
                        success: Observer<CombineResultBean>, failure: Observer<ResponseResult<CombineResultBean>>) =
        postCombineMessage(content, targetId, channelId, conversationType, owner, success, failure)

    fun sendCombineMessage(content: String, targetId: String, channelId: String, conversationType: String, owner: LifecycleOwner,
                           success: Observer<CombineResultBean>, failure: Observer<ResponseResult<CombineResultBean>>) =
        postCombineMessage(content, targetId, channelId, conversationType, owner, success, failure)

    fun postCombineMessage(content: String,
                           target_id: String,
                           channelId: String,
                           conversationType: String,
                           lifecycleOwner: LifecycleOwner,
                           successObserver: Observer<CombineResultBean>,
                           failureObserver: Observer<ResponseResult<CombineResultBean>>) {
        // check observable in cache
        val key = successObserver.hashCode()
        val cached = observables[key]
        if (cached != null) {
            cached as SimpleObservable<CombineResultBean>
        }

        createObservable(MutableLiveData<CombineResultBean>(),
                MutableLiveData<ResponseResult<CombineResultBean>>()).also {
            observables[key] = it

            if (it != null) {
                it.success.observe(lifecycleOwner, successObserver)
                it.failure.observe(lifecycleOwner, failureObserver)

                // The request runs on viewModelScope, so clearing the ViewModel cancels a call
                // that is still in flight.
                viewModelScope.launch {
                    val response = CommonRepository.postCombineMessage(content, target_id, channelId, conversationType)
                    deliverResult(response, it.success, it.failure)
                }
            }
        }
    }
}
