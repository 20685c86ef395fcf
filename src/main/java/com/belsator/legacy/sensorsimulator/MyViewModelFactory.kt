/*
 * Builds SensorsViewModel instances for the ViewModelProvider and hands each one the shared
 * MainRepository; any other requested class is rejected with an exception.
 */
package com.belsator.legacy.sensorsimulator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belsator.legacy.sensorsimulator.repository.MainRepository
import com.belsator.legacy.sensorsimulator.viewmodel.SensorsViewModel

@Deprecated("This class is deprecated.")
class MyViewModelFactory(private val repository: MainRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts SensorsViewModel or any supertype of it, such as ViewModel
        // itself, so the unchecked cast to T holds in every accepted case.
        if (modelClass.isAssignableFrom(SensorsViewModel::class.java)) {
            return SensorsViewModel(repository) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
