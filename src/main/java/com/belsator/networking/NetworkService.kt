/*
 * Declares the Retrofit endpoints as paths relative to the client's base URL: two POSTs upload
 * beacon and sensor logs, and two GETs fetch a scenario's data or check a scenario id. Every
 * method is suspend, so calls must run inside a coroutine.
 */
package com.belsator.networking

import com.belsator.model.NearbyBeacon
import com.belsator.model.PostBeaconLogResponse
import com.belsator.model.ScenarioData
import com.belsator.model.SensorLog
import com.belsator.model.Validation

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NetworkService {

    @POST("GPSLog/postBeaconLog")
    suspend fun postBeaconLog(@Body userRequest: List<NearbyBeacon>): PostBeaconLogResponse

    @POST("Beaconlog/PostSensorLog")
    suspend fun postSensorLog(@Body sensorLog: SensorLog)

    @GET("Scenariobeaconsensor/GetScenarioBeaconSensorsByScen")
    suspend fun getDataByScenarioId(@Query("scenarioid") scenarioid: Int): ScenarioData

    @GET("Scenariobeaconsensor/IsValidScenarioId")
    suspend fun isValidScenarioId(@Query("scenarioid") scenarioid: Int): Validation
}
