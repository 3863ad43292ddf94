/*
 * Forwards each OkHttp logging line to the shared ZMApi logger at debug level.
 */
package com.obdario.sj

import okhttp3.logging.HttpLoggingInterceptor

object RetrofitLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        RetrofitManager.logger.d(message)
    }
}
