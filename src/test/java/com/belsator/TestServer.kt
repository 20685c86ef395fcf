package com.belsator

import com.belsator.core.SERVICE_URL_PROPERTY
import stubserver.StubServer

/**
 * The stub server, started once per test run, with both Retrofit clients pointed at it.
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty(SERVICE_URL_PROPERTY, it.baseUrl()) }
    }
}
