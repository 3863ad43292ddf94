/*
 * Sends a new server's fields as a multipart upload and hands the outcome to the view model.
 * execute moves to the IO dispatcher, wraps the text fields as plain-text bodies and the icon and
 * cover paths as image file parts, and calls createServer through RetrofitManager. A thrown error
 * is logged and turned into a failure response. A reply whose code is on a fixed list is also
 * swapped for a failure response, and one such code first notifies on the main thread and cancels.
 * The final response goes to deliverResult.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.bean.server.CreateServerBean
import unnamed.SimpleObservable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.RetrofitManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds the inputs for one create request; execute is a suspend function, so it must be run from a
 * coroutine.
 */
class CreateServerLaunch(
    private val observable: SimpleObservable<CreateServerBean>,
    private val viewModel: ZMViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val successObserver: Observer<*>,
    private val failureObserver: Observer<*>,
    private val title: String,
    private val icon: String?,
    private val cover: String?,
    private val introduction: String?,
    private val publicSet: String,
    private val templateId: String?
) {

    suspend fun execute() {

        // The block always yields a response object, either the raw reply or one built from an
        // ApiException, so deliverResult gets a single type on both paths.
        val result = withContext(Dispatchers.IO) {
            val result = kotlin.runCatching {
                // Title and publicSet are always sent as text/plain parts; only icon, cover,
                // introduction and templateId may be passed on as null.
                val titleBody = title.toRequestBody("text/plain".toMediaTypeOrNull())
                // Optional parts stay null when the field is null. The icon string serves as both
                // the file path and, by its last segment, the part's filename.
                val iconPart = if (icon != null) {
                    MultipartBody.Part.createFormData(
                        "icon", File(icon).name, File(icon).asRequestBody("image/*".toMediaTypeOrNull())
                    )
                } else {
                    null
                }

                val coverPart = if (cover != null) {
                    MultipartBody.Part.createFormData(
                        "cover", File(cover).name, File(cover).asRequestBody("image/*".toMediaTypeOrNull())
                    )
                } else {
                    null
                }

                val introductionBody = if (introduction != null) {
                    introduction.toRequestBody("text/plain".toMediaTypeOrNull())
                } else {
                    null
                }
                val publicSetBody = publicSet.toRequestBody("text/plain".toMediaTypeOrNull())
                val templateIdBody = if (templateId != null) {
                    templateId.toRequestBody("text/plain".toMediaTypeOrNull())
                } else {
                    null
                }
                // Any exception thrown while building the parts or during this call is caught by
                // runCatching and becomes the failure that onFailure logs and getOrElse converts.
                val list = RetrofitManager.getServerApi().createServer(
                    titleBody, iconPart, coverPart, introductionBody, publicSetBody, templateIdBody
                )
                list
            }.onFailure {
                RetrofitManager.logger.error("Request Error: ", it)
            }.map { result ->
                // Map server error codes to failure responses
                if (result.code == 110005) {
                    // The main thread is notified first, then cancel() cancels the scope of the
                    // enclosing withContext block; cancel() does not throw, so the checks below
                    // still run for the same result.
                    withContext(Dispatchers.Main) {
                        notifyWebAuthInvalid()
                    }
                    cancel()
                }
                if (result.code == 110004) {
                    // Each listed code replaces the reply with a failure response built from an
                    // IllegalArgumentException with a fixed message. Because this is map and not
                    // mapCatching, an exception thrown in this lambda is not caught.
                    val apiException =
                        RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("access token illegal"))
                    return@map apiException.toResponse<CreateServerBean>()
                }
                if (result.code == 110001) {
                    val apiException =
                        RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("device platform illegal"))
                    return@map apiException.toResponse<CreateServerBean>()
                }
                if (result.code == 110006) {
                    val apiException =
                        RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("smslogin illegal"))
                    return@map apiException.toResponse<CreateServerBean>()
                }
                if (result.code == 110030) {
                    val apiException =
                        RetrofitManager.ApiException.fromThrowable(IllegalArgumentException("operation in-progress illegal"))
                    return@map apiException.toResponse<CreateServerBean>()
                }
                // Any code not checked above returns the server's reply unchanged.
                result

            }
            // Only failures from runCatching reach here, since map leaves them untouched;
            // fromThrowable turns the throwable into the same response type.
            result.getOrElse {
                RetrofitManager.ApiException.fromThrowable(it).toResponse<CreateServerBean>()
            }

        }


        // Runs on the caller's dispatcher, not IO, once withContext has returned.
        viewModel.deliverResult(result, observable.success, observable.failure)
    }
}
