/*
 * Holds one sensor log, sent as the request body of postSensorLog.
 */
package com.belsator.model

data class SensorLog (
    val scenarioId: Int,
    val phoneInfo: String,
    val dateCreated: String,
    val sensorValues: String
)
