/*
 * Wraps a single versionId integer in a data class with value equality.
 */
package com.belsator.model

data class PostBeaconLogResponse(
    val versionId: Int,
    )
