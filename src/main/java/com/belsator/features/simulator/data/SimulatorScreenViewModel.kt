/*
 * Drives a live sensor simulation screen from Bluetooth beacon scans. start stores the scenario,
 * shows each sensor at rest and opens four collectors, each tracked in jobs. Scan results update
 * beacon distances and sensor values, choose whether the alarm plays, and refresh uiState. Beacon
 * log batches are counted and uploaded, and uiState snapshots are uploaded as sensor logs. The
 * alarm player's state drives the alert bars. stop cancels the collectors, and a beacon log reply
 * with a newer version number reloads the scenario through stop and start.
 */
package com.belsator.features.simulator.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.belsator.core.AlarmPlayer
import com.belsator.core.AlarmPlayerCommand
import com.belsator.core.AlarmPlayerState
import com.belsator.core.BeaconManager
import com.belsator.core.StringResourceProvider
import com.belsator.features.simulator.models.SensorValue
import com.belsator.features.simulator.models.SimulatorScreenCommand
import com.belsator.features.simulator.models.SimulatorScreenEffect
import com.belsator.features.simulator.models.SimulatorScreenState
import com.belsator.model.BeaconScannerResult
import com.belsator.model.NearbyBeacon
import com.belsator.model.ScenarioData
import com.belsator.model.Sensor
import com.belsator.model.SensorLog
import com.belsator.networking.NetworkService
import com.belsator.sensorsimulator.R
import com.belsator.utils.Formatters
import com.belsator.utils.Utils
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import timber.log.Timber

class SimulatorScreenViewModel @Inject constructor(
    private val networkService: NetworkService,
    private val stringResourceProvider: StringResourceProvider,
    private val beaconManager: BeaconManager,
    private val alarmPlayer: AlarmPlayer,
) : ViewModel() {

    private val gson = Gson()
    /**
     * Screen state is changed only through update, and every change also feeds the sensor log
     * upload in subscribeToSensorLogs.
     */
    private val _uiState = MutableStateFlow(initialState())
    val uiState: StateFlow<SimulatorScreenState> = _uiState.asStateFlow()
    /**
     * Effects are held in a StateFlow, so tryEmit always succeeds and an effect equal to the
     * current value is not delivered again; emitting NoEffect on pause clears the held value.
     */
    private val _effects = MutableStateFlow<SimulatorScreenEffect>(SimulatorScreenEffect.NoEffect)
    val effects: SharedFlow<SimulatorScreenEffect> = _effects.asSharedFlow()

    private val jobs = mutableSetOf<Job>()
    /**
     * Counts beacon log records received while resumed; it is added before the upload, so failed
     * uploads are counted too.
     */
    private var uploadedRecordsCount = 0
    /**
     * Number of scan results handled while resumed; it is read only for the debug data.
     */
    private var displayCount = 0
    private var callbackCount = 0
    private var scenarioData: ScenarioData? = null
    private var phoneInformation: String? = null
    private val nearbyBeacons = mutableListOf<NearbyBeacon>()
    /**
     * Starts false, so both beacon collectors drop everything until OnResumed arrives.
     */
    private var isResumed = false

    /**
     * Kept on a partial stop so handleScenarioUpdate can fetch and restart the same scenario.
     */
    private var scenarioId = 0
    private var simulationStartTime = 0L
    private var versionId = 0

    private fun initialState(): SimulatorScreenState =
        SimulatorScreenState(
            activityLabel = "",
            sensorValues = persistentListOf(),
            showAlertBars = false,
        )

    /**
     * Must run before the debug or snapshot commands, which requireNotNull the scenario data
     * stored here. Calling it again without stop adds a second set of collectors.
     */
    fun start(scenarioData: ScenarioData, phoneInformation: String, scenarioId: Int) {
        this.scenarioData = scenarioData
        this.phoneInformation = phoneInformation
        this.scenarioId = scenarioId
        // Baseline that upload replies are compared against to detect a newer scenario.
        this.versionId = scenarioData.scenario.versionid
        simulationStartTime = System.currentTimeMillis()

        setSensorDisplayInitialState(scenarioData)

        beaconManager.start(scenarioData, phoneInformation, false)

        subscribeToBeaconScannerResults(scenarioData, phoneInformation)
        subscribeToBeaconLogs()
        subscribeToSensorLogs()
        subscribeToAlarmPlayerState()
    }

    /**
     * Every sensor starts as unalerted, so its value is shown through the zero defaults of
     * toSensorValue.
     */
    private fun setSensorDisplayInitialState(scenarioData: ScenarioData) {
        _uiState.update { current ->
            val sensorValues = scenarioData.sensors
                .map { toSensorValue(sensor = it, hasAlert = false) }
                .toPersistentList()

            current.copy(
                activityLabel = emptyActivityLabel(),
                sensorValues = sensorValues,
            )
        }
    }

    private fun subscribeToBeaconLogs() {
        val job = viewModelScope.launch {
            beaconManager.beaconLogs
                .filter { isResumed }
                .collect { beaconLogs ->
                    uploadedRecordsCount = uploadedRecordsCount + beaconLogs.count()
                    updateActivityLabel()
                    try {
                        val response = networkService.postBeaconLog(beaconLogs)
                        // Only a strictly higher version triggers a reload; an equal or lower one
                        // is ignored.
                        if (response.versionId > versionId) {
                            // This runs inside the job that stop cancels. No suspension follows
                            // stop, so start still runs and opens new collectors before the
                            // cancelled job ends.
                            handleScenarioUpdate(response.versionId)
                        }
                    } catch (t: Throwable) {
                        Timber.d(t, "Failed to upload beacon logs")
                    }
                }
        }
        jobs += job
    }

    private fun subscribeToAlarmPlayerState() {
        val job = viewModelScope.launch {
            alarmPlayer.state.collect { alarmPlayerState ->
                val shouldShowAlert = when (alarmPlayerState) {
                    is AlarmPlayerState.AlarmPlaying -> true
                    is AlarmPlayerState.AlarmStopped -> false
                }
                // Because this collector follows the alarm player, alarm Start and Stopped
                // commands from computeAndUpdateState reach the alert bars through the player's
                // state.
                updateAlertBarState(shouldShowAlert)
            }
        }
        jobs.add(job)
    }

    private fun subscribeToSensorLogs() {
        val job = viewModelScope.launch {
            // Each state is held back for a second before its sensor log is uploaded
            uiState.onEach { delay(timeMillis = 1_000) }.buffer(capacity = 1).collect { simulatorScreenState ->
                try {
                    val sensorLog = toSensorLog(simulatorScreenState)
                    networkService.postSensorLog(sensorLog)
                } catch (t: Throwable) {
                    Timber.d(t, "Failed to upload sensor log")
                }
            }
        }
        jobs += job
    }

    private fun subscribeToBeaconScannerResults(scenarioData: ScenarioData, phoneInformation: String) {
        val job = viewModelScope.launch {
            beaconManager.beaconScannerResult
                .filter { isResumed }
                .collect { beaconScannerResults ->
                    computeAndUpdateState(scenarioData, beaconScannerResults, phoneInformation)
                    // The list is refilled after the state update, so it always holds the most
                    // recent scan's beacons for the snapshot command.
                    nearbyBeacons.clear()
                    nearbyBeacons.addAll(beaconScannerResults.nearbyBeacons)
                    displayCount++
                    callbackCount = beaconScannerResults.bluetoothCallbackCount
                }
        }
        jobs.add(job)
    }

    /**
     * With fullReset false, phoneInformation and scenarioId survive for a restart. uiState,
     * versionId and isResumed are kept in both cases.
     */
    fun stop(fullReset: Boolean = true) {
        jobs.forEach { job -> job.cancel() }
        jobs.clear()

        uploadedRecordsCount = 0
        displayCount = 0
        callbackCount = 0
        beaconManager.stop()
        alarmPlayer.onCommand(AlarmPlayerCommand.Stopped)
        scenarioData = null
        nearbyBeacons.clear()

        if (fullReset) {
            phoneInformation = null
            scenarioId = 0
        }
    }

    fun onCommand(command: SimulatorScreenCommand) {
        when (command) {
            SimulatorScreenCommand.OnDebugClicked -> {
                // Throws if the simulation has not been started or has been stopped, because the
                // scenario data is then null.
                val debugStringValue = Utils.generateDebugData(
                    scenarioData = requireNotNull(scenarioData),
                    phoneInformation = requireNotNull(phoneInformation),
                    callbackCount = callbackCount,
                    displayCount = displayCount,
                    uploadedRecordsCount = uploadedRecordsCount,
                    millis = simulationStartTime,
                )
                _effects.tryEmit(SimulatorScreenEffect.NavigateToDebugScreenEffect(debugStringValue))
            }

            SimulatorScreenCommand.OnStopScanClicked, SimulatorScreenCommand.OnUpClicked -> {
                stop()
                val emitted = _effects.tryEmit(SimulatorScreenEffect.SimulatorStoppedEffect)
                Timber.d("SimulatorStopped Emitted = $emitted")
            }

            SimulatorScreenCommand.OnPaused -> {
                isResumed = false
                _effects.tryEmit(SimulatorScreenEffect.NoEffect)
            }

            SimulatorScreenCommand.OnResumed -> {
                isResumed = true
            }

            SimulatorScreenCommand.OnSnapshotClicked -> {
                _effects.tryEmit(
                    SimulatorScreenEffect.NavigateToSnapshotScreenEffect(
                        nearbyBeacons = nearbyBeacons,
                        scenarioData = requireNotNull(scenarioData),
                    )
                )
            }

            SimulatorScreenCommand.OnInstructionsClicked -> {
                _effects.tryEmit(SimulatorScreenEffect.NavigateToInstructionsScreenEffect)
            }

            SimulatorScreenCommand.OnEnvironmentClicked -> {
                _effects.tryEmit(SimulatorScreenEffect.NavigateToEnvironmentScreenEffect)
            }

            SimulatorScreenCommand.OnAlertPlaybackStarted -> {
                updateAlertBarState(true)
            }

            SimulatorScreenCommand.OnAlertPlaybackStopped -> {
                updateAlertBarState(false)
            }
        }
    }

    /**
     * Mutates the scenario's beacon and sensor objects in place, then sends an alarm command and
     * writes the new screen state once per scan result.
     */
    private fun computeAndUpdateState(
        scenarioData: ScenarioData,
        beaconScannerResult: BeaconScannerResult,
        phoneInformation: String,
    ) {
        val activityLabel = computeActivityLabel(
            phoneInformation = phoneInformation,
            callbackLastBeaconName = beaconScannerResult.bluetoothCallbackLastBeaconName,
            callbackCount = beaconScannerResult.bluetoothCallbackCount,
        )

        // Duplicates are removed because one beacon may appear in several pings. Those pings are
        // grouped again below for averaging.
        val nearbyBeaconNames = beaconScannerResult.nearbyBeacons
            .map { beacon -> beacon.beaconName }.distinct()

        val filteredBeaconsInScenario = scenarioData.beacons
            .filter { beacon -> nearbyBeaconNames.contains(beacon.name) }

        // Each nearby scenario beacon gets its distance first; sensors, alarm and screen state are
        // then refreshed once, also when no scenario beacon is nearby.
        filteredBeaconsInScenario.forEach { beaconInScenario ->
            val beacons = beaconScannerResult.nearbyBeacons.filter { it.beaconName == beaconInScenario.name }
            // Averages all pings of this one beacon, passing the current time and a range of
            // 5000.0 to Utils.calcAverage.
            val weightedAverage = Utils.calcAverage(
                pings = beacons,
                method = "weighted average",
                range = 5000.0,
                currentMilli = System.currentTimeMillis(),
            )
            // Only beacons in the current scan are rewritten, so beacons out of range keep their
            // last rssi and distance.
            beaconInScenario.rssi = weightedAverage.toInt()
            val distance = Utils.calcDistance(
                rssi = weightedAverage,
                rssi1meter = beaconInScenario.rssi1meter.toDouble(),
                envFactor = beaconInScenario.envfactor
            )
            beaconInScenario.distance = distance
        }

        var showAlert = false
        scenarioData.sensors.forEach { sensor ->
            val sensorBeacons = scenarioData.sensorbeacons.filter { it.sensorname == sensor.name }
                .filter { nearbyBeaconNames.contains(it.beaconname) }

            if (sensorBeacons.isEmpty()) {
                // A sensor with no sensor beacon in range is reset to 0.0, which toSensorValue
                // shows as a resting default.
                sensor.value = 0.0
            } else {
                // The full beacon list is passed, including the distances just written for nearby
                // beacons.
                sensor.value = Utils.calcSensor(
                    sensorName = sensor.name,
                    sensorBeacons = sensorBeacons,
                    lBeacons = scenarioData.beacons,
                )
            }
        }

        val sensorValues =
            scenarioData.sensors.map { sensor ->
                val hasAlert = if (sensor.name == "O2") {
                    // O2 alerts outside 19.5 to 22.0. An O2 sensor with no nearby beacon has
                    // value 0.0 and shows the resting 20.9, so it does not alert. Other sensors
                    // alert only when strictly above threshold.
                    sensor.value != 0.0 && (sensor.value < 19.5 || sensor.value > 22.0)
                } else {
                    // With threshold 50, a value of 50.0 does not alert but 50.1 does.
                    sensor.value > sensor.threshold
                }
                // One alerting sensor is enough to start the alarm below.
                showAlert = showAlert || hasAlert
                toSensorValue(sensor = sensor, hasAlert = hasAlert)
            }.toPersistentList()

        if (showAlert) {
            // A command is sent after every scan result, not only when the alert status changes.
            alarmPlayer.onCommand(AlarmPlayerCommand.Start)
        } else {
            alarmPlayer.onCommand(AlarmPlayerCommand.Stopped)
        }

        _uiState.update { current ->
            current.copy(
                activityLabel = activityLabel,
                sensorValues = sensorValues,
            )
        }
    }

    private fun computeActivityLabel(
        phoneInformation: String,
        callbackLastBeaconName: String,
        callbackCount: Int,
    ): String {
        // For example, phone text P, 3 uploaded records, last beacon B1 and 7 callbacks give "P 3
        // B1 7".
        return phoneInformation +
            " " +
            uploadedRecordsCount +
            " " +
            callbackLastBeaconName +
            " " +
            callbackCount
    }

    private fun emptyActivityLabel() =
        computeActivityLabel(phoneInformation = requireNotNull(phoneInformation), callbackLastBeaconName = "", callbackCount = 0)

    /**
     * The version is stored before the fetch, so if the fetch fails, the same version does not
     * trigger another reload.
     */
    private suspend fun handleScenarioUpdate(versionId: Int) {
        this.versionId = versionId
        try {
            val scenarioData = networkService.getDataByScenarioId(scenarioId)
            // A partial stop clears scenario data and counters but keeps the phone text and
            // scenario id that start needs next.
            stop(fullReset = false)
            this.scenarioData = scenarioData
            Timber.d("Updating scenario data")
            this.start(scenarioData, requireNotNull(phoneInformation), scenarioId)
        } catch (t: Throwable) {
            Timber.d(t, "Failed to update scenario data")
        }
    }

    private fun updateActivityLabel() {
        // Replaces the label with the uploaded count. The next scan result overwrites it with the
        // computed label.
        _uiState.update { current ->
            current.copy(
                activityLabel = stringResourceProvider.getString(
                    R.string.uploaded_record_count,
                    uploadedRecordsCount.toString(),
                )
            )
        }
    }

    private fun updateAlertBarState(showAlertBars: Boolean) {
        _uiState.update { current ->
            current.copy(
                showAlertBars = showAlertBars
            )
        }
    }

    private fun toSensorLog(state: SimulatorScreenState): SensorLog {
        val sensorLabel = phoneInformation ?: ""
        val dateTime = Utils.getCurrentDateInISO()
        // The values are the displayed strings, so the log carries defaults such as 20.9 for an O2
        // sensor with no beacon in range. If two sensors share a name, the later one wins.
        val sensors = state.sensorValues.associate { sensorValue -> sensorValue.name to sensorValue.value }
        val sensorsJson = gson.toJson(sensors)
        return SensorLog(
            scenarioId = scenarioId,
            phoneInfo = sensorLabel,
            dateCreated = dateTime,
            sensorValues = sensorsJson,
        )
    }

    private fun toSensorValue(sensor: Sensor, hasAlert: Boolean): SensorValue {
        // An exact 0.0 means no beacon was in range, so a fixed resting reading is shown instead
        // of a formatted zero.
        val value = if (sensor.value == 0.0) {
            when (sensor.name) {
                "Rad" -> "0.03"
                "O2" -> "20.9"
                else -> "0.00"
            }
        } else {
            // Rad keeps only the first five characters of its formatted text, which needs at least
            // five. Other sensors are truncated toward zero, so 37.9 is shown as 37.
            when (sensor.name) {
                "Rad" -> Formatters.FIVE_DIGIT_FORMATTER.format(sensor.value).substring(0, 5)
                "O2" -> Formatters.ONE_DIGIT_FORMATTER.format(sensor.value)
                else -> sensor.value.toInt().toString()
            }
        }
        return SensorValue(sensor.name, value, sensor.units, hasAlert = hasAlert)
    }
}
