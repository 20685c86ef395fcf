/*
 * Blocks each OkHttp request before it is sent when the provider reports no network connection.
 */
package com.belsator.networking

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class NetworkStatusInterceptor @Inject constructor(
    private val networkStatusProvider: NetworkStatusProvider
) : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): Response {
        if (networkStatusProvider.hasConnectionToNetwork()) {
            val request = chain.request()
            return chain.proceed(request)
        } else {
            // Throwing here means the request is never sent, and the calling code receives this
            // exception.
            throw NoInternetConnectionException()
        }
    }
}
