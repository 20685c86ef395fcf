/*
 * Drives the home screen: input commands update a StateFlow of HomeScreenState, and submitting
 * checks the scenario id, asks NetworkService whether it is valid, then fetches its data. Progress
 * and failures are shown through loadingDialogMessage and errorMessage in state, while navigation
 * goes out once through the effects SharedFlow. An error stays in state until the UI sends
 * OnErrorMessageShown.
 */
package com.belsator.features.home.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belsator.core.StringResourceProvider
import com.belsator.features.home.models.HomeScreenState
import com.belsator.networking.NetworkService
import com.belsator.networking.NoInternetConnectionException
import com.belsator.sensorsimulator.BuildConfig
import com.belsator.sensorsimulator.R
import com.belsator.utils.Utils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class HomeScreenViewModel @Inject constructor(
    private val networkService: NetworkService,
    private val stringResourceProvider: StringResourceProvider,
) : ViewModel() {

    private val _uiState = MutableStateFlow(initialState())
    val uiState: StateFlow<HomeScreenState> = _uiState.asStateFlow()

    /**
     * No replay, so a collector that subscribes later never sees past effects; with one slot, a
     * second tryEmit while one effect is still buffered returns false and that effect is lost.
     */
    private val _effects = MutableSharedFlow<HomeScreenEffect>(extraBufferCapacity = 1)
    val effects: SharedFlow<HomeScreenEffect> = _effects.asSharedFlow()

    private fun initialState() = HomeScreenState(
        scenarioId = "",
        teamName = "",
        appVersion = BuildConfig.APP_VERSION,
        buildDate = BuildConfig.BUILD_DATE,
        buildHash = BuildConfig.GIT_HASH,
    )

    fun onCommand(command: HomeScreenCommand) {
        when (command) {
            is HomeScreenCommand.OnScenarioIdChanged -> {
                // Trimming here means a whitespace-only entry becomes "" and fails the empty check
                // on submit.
                _uiState.update { it.copy(scenarioId = command.value.trim()) }
            }

            is HomeScreenCommand.OnTeamChanged -> {
                _uiState.update { it.copy(teamName = command.value.trim()) }
            }

            HomeScreenCommand.OnSubmitButtonClicked -> {
                handleSubmitButtonClicked()
            }

            HomeScreenCommand.OnInstructionsClicked -> {
                // tryEmit never suspends; the buffer holds the effect until the collector takes it.
                _effects.tryEmit(HomeScreenEffect.NavigateToInstructionsScreenEffect)
            }

            HomeScreenCommand.OnErrorMessageShown -> {
                _uiState.update { it.copy(errorMessage = null) }
            }
        }
    }

    private fun handleSubmitButtonClicked() {
        val scenarioIdString = uiState.value.scenarioId
        // A blank team name is replaced by Utils.randomString(6), so the navigation effect always
        // carries some team name.
        val teamName = uiState.value.teamName.trim().ifEmpty { Utils.randomString(6) }

        // This check runs before any dialog or coroutine, so an empty id gives an error without a
        // network call.
        if (scenarioIdString.isEmpty()) {
            updateStateWithErrorMessage(stringResourceProvider.getString(R.string.please_enter_scenarioId))
            return
        }

        // The dialog is set before parsing; if parsing fails, updateStateWithErrorMessage clears
        // it again.
        updateStateWithDialogMessage(stringResourceProvider.getString(R.string.verifying_scenario_id))

        viewModelScope.launch {
            // An id that is no Int, e.g. "1.5" or one past Int.MAX_VALUE, is reported as invalid.
            val scenarioId = scenarioIdString.toIntOrNull() ?: return@launch updateStateWithErrorMessage(
                stringResourceProvider.getString(R.string.please_enter_valid_scenarioId),
            )
            fetchScenarioData(scenarioId, teamName)
        }
    }

    private suspend fun fetchScenarioData(
        scenarioId: Int,
        teamName: String
    ) {
        // NoInternetConnectionException is caught before the general Exception clause so it gets
        // its own message; any other failure from either network call gets the generic one.
        try {
            val validation = networkService.isValidScenarioId(scenarioId)

            // An id the server rejects stops here, so getDataByScenarioId is only called for ids
            // reported valid.
            if (!validation.isvalid) {
                updateStateWithErrorMessage(
                    stringResourceProvider.getString(R.string.please_enter_valid_scenarioId),
                )
                return
            }

            updateStateWithDialogMessage(stringResourceProvider.getString(R.string.getting_scenario_data))

            val scenarioData = networkService.getDataByScenarioId(scenarioId)

            // Resetting before the emit means the loading dialog is gone and the form is blank by
            // the time navigation happens.
            resetState()

            _effects.tryEmit(
                HomeScreenEffect.NavigateToSensorSimulatorScreenEffect(
                    scenarioData = scenarioData,
                    teamName = teamName,
                    scenarioId = scenarioId
                )
            )
        } catch (e: NoInternetConnectionException) {
            updateStateWithErrorMessage(
                stringResourceProvider.getString(R.string.please_check_your_internet_connection)
            )
            Timber.e(e)
        } catch (e: Exception) {
            updateStateWithErrorMessage(
                stringResourceProvider.getString(R.string.unable_to_get_the_scenario_data)
            )
            Timber.e(e)
        }
    }

    private fun updateStateWithErrorMessage(message: String) {
        // Setting an error also clears the loading dialog, whereas updateStateWithDialogMessage
        // leaves any existing errorMessage as it is.
        _uiState.update { it.copy(errorMessage = message, loadingDialogMessage = null) }
    }

    private fun updateStateWithDialogMessage(message: String) {
        _uiState.update { it.copy(loadingDialogMessage = message) }
    }

    private fun resetState() {
        // The whole state is replaced, not copied, so the typed scenario id and team name are
        // dropped too.
        _uiState.update { initialState() }
    }
}
