/*
 * Abstracts the connectivity check that NetworkStatusInterceptor runs before each request.
 */
package com.belsator.networking

interface NetworkStatusProvider {
    fun hasConnectionToNetwork(): Boolean
}
