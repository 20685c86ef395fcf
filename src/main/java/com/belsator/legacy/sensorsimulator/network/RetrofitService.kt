/*
 * Declares the HTTP endpoints for scenario lookup, scenario validation and beacon log upload, and
 * keeps one lazily built client that every caller of instance shares. Each method returns an
 * unstarted Call, and Gson parses the JSON bodies.
 */
package com.belsator.legacy.sensorsimulator.network

import com.belsator.core.SERVICE_URL_PROPERTY
import com.belsator.model.NearbyBeacon
import com.belsator.model.PostBeaconLogResponse
import com.belsator.model.ScenarioData
import com.belsator.model.Validation
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Deprecated("This class is deprecated.")
interface RetrofitService {
    @GET("Scenariobeaconsensor/GetScenarioBeaconSensorsByScen?")
    fun getDataByScenarioId(
        @Query("scenarioid") scenarioid: Int?
    ): Call<ScenarioData>

    @GET("Scenariobeaconsensor/IsValidScenarioId?")
    fun isValidScenarioId(
        @Query("scenarioid") scenarioid: Int?
    ): Call<Validation>

    @POST("GPSLog/postBeaconLog")
    fun postBeaconLog(@Body userRequest: List<NearbyBeacon>
    ): Call<PostBeaconLogResponse>

    companion object {
        private var retrofitService: RetrofitService? = null
        val instance: RetrofitService
            get() {
                if (retrofitService == null) {
                    // The base URL comes from the system property named by SERVICE_URL_PROPERTY,
                    // with a built-in host as fallback. Retrofit requires it to end with a slash,
                    // because the relative paths above are resolved against it.
                    retrofitService = Retrofit.Builder()
                        .baseUrl(System.getProperty(SERVICE_URL_PROPERTY, "https://api.sensor-host.example/api/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(RetrofitService::class.java)
                }
                return retrofitService!!
            }
    }
}
