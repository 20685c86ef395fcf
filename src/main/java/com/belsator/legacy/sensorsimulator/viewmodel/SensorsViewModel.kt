/*
 * Runs the three requests asynchronously through the repository and publishes their outcomes on
 * LiveData fields for observers. Each method enqueues its Call, and the callback posts either the
 * parsed body or an error text. Scenario and validation errors share errorMessage, while upload
 * errors go to errorMessageForUploadData so they can be shown apart.
 */
package com.belsator.legacy.sensorsimulator.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belsator.legacy.sensorsimulator.repository.MainRepository
import com.belsator.model.NearbyBeacon
import com.belsator.model.PostBeaconLogResponse
import com.belsator.model.ScenarioData
import com.belsator.model.Validation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated("This class is deprecated.")
class SensorsViewModel(private val repository: MainRepository) : ViewModel() {
    /**
     * Every field is set with postValue, so the callbacks may run on any thread. If several values
     * are posted before the main thread applies them, only the last one reaches observers.
     */
    val errorMessage = MutableLiveData<String>()
    val errorMessageForUploadData = MutableLiveData<String>()
    val scenarioData = MutableLiveData<ScenarioData>()
    val dataUpload = MutableLiveData<Boolean>()
    val isValid = MutableLiveData<Boolean>()
    val postBeaconLogResponse = MutableLiveData<PostBeaconLogResponse>()

    fun getScenarioDataByScenarioId(scenarioId: Int) {
        repository.getDataByScenarioId(scenarioId).enqueue(object : Callback<ScenarioData?> {
            override fun onResponse(
                call: Call<ScenarioData?>,
                response: Response<ScenarioData?>
            ) {
                // onResponse also runs for non-2xx responses, where body() is null; those go to
                // errorMessage instead.
                if (response.isSuccessful) {
                    scenarioData.postValue(response.body())
                } else {
                    errorMessage.postValue(response.message())
                }
            }

            override fun onFailure(call: Call<ScenarioData?>, t: Throwable) {
                // t.message can be null, and it is then posted as null.
                errorMessage.postValue(t.message)
            }
        })
    }

    fun isValidScenarioId(scenarioId: Int) {
        repository.isValidScenarioId(scenarioId).enqueue(object : Callback<Validation?> {
            override fun onResponse(
                call: Call<Validation?>,
                response: Response<Validation?>
            ) {
                // Non-2xx responses are not sent to errorMessage here. body() is null for them, so
                // isValid receives null rather than false.
                isValid.postValue(response.body()?.isvalid)
            }

            override fun onFailure(call: Call<Validation?>, t: Throwable) {
                errorMessage.postValue(t.message)
            }
        })
    }

    fun uploadBeaconInfo(nearbyBeacons: List<NearbyBeacon>) {
        repository.postBeaconLog(nearbyBeacons).enqueue(object : Callback<PostBeaconLogResponse?> {
                override fun onResponse(
                    call: Call<PostBeaconLogResponse?>,
                    response: Response<PostBeaconLogResponse?>
                ) {
                    if (response.isSuccessful) {
                        // dataUpload is posted before the body, so observers of dataUpload are
                        // notified before postBeaconLogResponse holds the new response.
                        dataUpload.postValue(true)
                        postBeaconLogResponse.postValue(response.body())
                    } else {
                        errorMessageForUploadData.postValue(response.message())
                    }
                }

                override fun onFailure(call: Call<PostBeaconLogResponse?>, t: Throwable) {
                    errorMessageForUploadData.postValue(t.message)
                }
            })
    }
}
