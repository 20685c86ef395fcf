/*
 * Thrown by NetworkStatusInterceptor when offline, and handled as an IOException subtype.
 */
package com.belsator.networking

import java.io.IOException

class NoInternetConnectionException: IOException()
