/*
 * Passes requests from the view model to RetrofitService without change. Each method forwards the
 * scenario id or beacon list and returns the Call unstarted, so the caller chooses whether to
 * enqueue or execute it.
 */
package com.belsator.legacy.sensorsimulator.repository

import com.belsator.legacy.sensorsimulator.network.RetrofitService
import com.belsator.model.NearbyBeacon
import com.belsator.model.PostBeaconLogResponse
import com.belsator.model.ScenarioData
import com.belsator.model.Validation
import retrofit2.Call

@Deprecated("This class is deprecated.")
class MainRepository(private val retrofitService: RetrofitService) {
    fun getDataByScenarioId(scenarioId: Int): Call<ScenarioData> {
        return retrofitService.getDataByScenarioId(scenarioId)
    }
    fun postBeaconLog(nearbyBeacon: List<NearbyBeacon>): Call<PostBeaconLogResponse> {
        return retrofitService.postBeaconLog(nearbyBeacon)
    }
    fun isValidScenarioId(scenarioId: Int): Call<Validation> {
        return retrofitService.isValidScenarioId(scenarioId)
    }
}
