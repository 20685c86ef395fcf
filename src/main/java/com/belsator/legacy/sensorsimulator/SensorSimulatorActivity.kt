/*
 * Shows a live simulation of up to five sensor readings that are derived from beacon signal
 * strength. onCreate reads the scenario id, phone info and scenario data from the launching intent
 * and fails fast if any is missing, then builds the view model and starts scanning through
 * processScenarioData. Scanner results from BeaconManager flow into calcSensorDisplay, which
 * averages RSSI per beacon, turns it into a distance, recomputes every sensor value and shows
 * warnings and an alarm. Log batches are passed to the view model for upload. A server response
 * that carries a newer version id triggers a refetch, and the fetched scenario reruns
 * processScenarioData, which restarts the scan.
 */
package com.belsator.legacy.sensorsimulator

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.belsator.core.BeaconManager
import com.belsator.core.Router
import com.belsator.features.simulator.ui.SensorValueView
import com.belsator.legacy.sensorsimulator.network.RetrofitService
import com.belsator.legacy.sensorsimulator.repository.MainRepository
import com.belsator.legacy.sensorsimulator.viewmodel.SensorsViewModel
import com.belsator.model.Beacon
import com.belsator.model.NearbyBeacon
import com.belsator.model.ScenarioData
import com.belsator.sensorsimulator.R
import com.belsator.sensorsimulator.databinding.ActivitySensorSimulatorBinding
import com.belsator.support.setDebouncedClickListener
import com.belsator.utils.Formatters
import com.belsator.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@Deprecated("This class is deprecated. DO NOT USE")
@AndroidEntryPoint
class SensorSimulatorActivity : Hilt_SensorSimulatorActivity() {

    /**
     * Set to true in onStart and false in onStop, and read by calcSensorDisplay so that the alarm
     * is only started while the activity is started.
     */
    private var isRunning: Boolean = true
    private var dialog: Dialog? = null
    private var isActivityResumed: Boolean = false
    /**
     * Stops a second enable request from launching while one is already open. onActivityResult
     * clears it when the result arrives.
     */
    private var isBluetoothPromptShown: Boolean = false

    @Inject
    lateinit var beaconManager: BeaconManager

    lateinit var viewModel: SensorsViewModel

    private val retrofitService = RetrofitService.instance

    /**
     * Recorded once in onCreate and passed as millis to the debug screen data.
     */
    private var simulationStartTime: Long = 0L

    private var scenarioId = 0

    /**
     * Replaced by processScenarioData whenever a fetched scenario arrives. calcSensorDisplay
     * writes rssi, distance and sensor values into its objects in place.
     */
    @Suppress("JoinDeclarationAndAssignment")
    lateinit var scenarioData: ScenarioData
        private set

    var phoneInfo: String = ""

    lateinit var binding: ActivitySensorSimulatorBinding

    /**
     * Replaced wholesale on each scanner result and handed to the snapshot screen.
     */
    val nearbyBeacons = mutableListOf<NearbyBeacon>()

    private var versionId: Int? = null

    /**
     * Grows by the size of every log batch, whether or not the upload later succeeds.
     */
    var uploadedRecordsCount: Int = 0

    /**
     * Incremented once per scenario beacon in each calcSensorDisplay call, not once per call.
     */
    private var displayCounter: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSubscriptionToBeaconManager()
        binding = ActivitySensorSimulatorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The -1 default makes a missing extra throw, and so does any negative id.
        scenarioId = intent.getIntExtra(SCENARIO_ID, -1).takeIf { it > -1 }
            ?: throw IllegalStateException("Scenario Id is Required")
        // An absent extra fails in requireNotNull, and a blank value such as "  " fails the trim
        // check.
        phoneInfo = requireNotNull(intent.getStringExtra(TEAM_NAME)).takeIf { it.trim().isNotEmpty() }
            ?: throw IllegalStateException("Phone Info is Required")
        // The safe cast treats a parcelable of another type the same as a missing one.
        scenarioData = intent.getParcelableExtra<Parcelable>(SCENARIO_DATA) as? ScenarioData
            ?: throw IllegalArgumentException("Scenario Data is Required")
        simulationStartTime = System.currentTimeMillis()
        viewModel = ViewModelProvider(this, MyViewModelFactory(MainRepository(retrofitService)))
            .get(SensorsViewModel::class.java)
        // Runs after binding is set because it writes views. It also sets versionId, which the
        // postBeaconLogResponse observer compares against.
        processScenarioData(scenarioData)
        setClickListener()
        setObservers()
    }

    private fun setupSubscriptionToBeaconManager() {
        // Each flow gets its own coroutine because collect suspends for as long as the flow runs.
        // Both coroutines end with the lifecycle scope.
        lifecycleScope.launch {
            beaconManager.beaconScannerResult.collect {
                // Receives the incoming list directly, before nearbyBeacons is replaced with it.
                calcSensorDisplay(it.nearbyBeacons)
                nearbyBeacons.clear()
                nearbyBeacons.addAll(it.nearbyBeacons)
                binding.tvStatusUpdate.text = "$phoneInfo $uploadedRecordsCount ${it.bluetoothCallbackLastBeaconName} ${it.bluetoothCallbackCount} "
            }
        }

        lifecycleScope.launch {
            beaconManager.beaconLogs.collect {
                binding.tvStatusUpdate.text = "${it.size} Records Uploaded"
                uploadedRecordsCount += it.size
                // Whichever collector emits last owns the status line. The batch is counted before
                // the upload is requested.
                viewModel.uploadBeaconInfo(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume. promptEnableBluetooth's flag keeps this from stacking a second
        // request on one already open.
        if (beaconManager.isBluetoothEnabled.not()) {
            promptEnableBluetooth()
        }
        isActivityResumed = true
    }

    override fun onPause() {
        super.onPause()
        isActivityResumed = false
    }

    override fun onStop() {
        super.onStop()
        isRunning = false
    }

    override fun onStart() {
        super.onStart()
        isRunning = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopBeaconScan returns early if scanning is already off, for example after the stop
        // button.
        stopBeaconScan()
    }

    // Init option menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_sensor_simulator, menu)
        return true
    }

    // Handle option menu selection
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The debug data always reports a callbackCount of 0 and uses the per-beacon
        // displayCounter.
        when (item.itemId) {
            R.id.action_environment -> Router.navigateToEnvironmentScreen(this)
            R.id.action_settings -> Router.navigateToInstructionsScreen(this)
            R.id.action_snapshot -> Router.navigateToSnapshotScreen(
                context = this,
                nearbyBeacons = nearbyBeacons,
                scenarioData = scenarioData
            )
            R.id.action_debug -> Router.navigateToDebugScreen(
                context = this,
                debugData = Utils.generateDebugData(
                    scenarioData = scenarioData,
                    phoneInformation = phoneInfo,
                    callbackCount = 0,
                    displayCount = displayCounter,
                    uploadedRecordsCount = uploadedRecordsCount,
                    millis = simulationStartTime
                )
            )
        }
        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /*Prompt again if the user did not enable Bluetooth.*/
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK prompts again, so the request repeats until Bluetooth is
        // on. That prompt is the only one: onResume, which follows, finds it shown.
        if (requestCode == ENABLE_BLUETOOTH_REQUEST_CODE) {
            // Cleared first so that the repeat prompt below is not blocked by its own flag.
            isBluetoothPromptShown = false
            when (resultCode) {
                RESULT_OK -> { /* Do Nothing */ }
                else -> { promptEnableBluetooth() }
            }
        }
    }

    /*Request enable Bluetooth from the user*/
    private fun promptEnableBluetooth() {
        // Re-checks Bluetooth so that no request is launched if it was turned on in the meantime.
        if (beaconManager.isBluetoothEnabled.not() && !isBluetoothPromptShown) {
            isBluetoothPromptShown = true
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, ENABLE_BLUETOOTH_REQUEST_CODE)
        }
    }

    /*Set the observer*/
    private fun setObservers() {
        viewModel.scenarioData.observe(this, {scenarioData ->
            Timber.d("scenarioData: $scenarioData")
            // dialog is null until the first version refetch, so the first delivery dismisses
            // nothing.
            dialog?.dismiss()
            processScenarioData(scenarioData)
        })

        viewModel.dataUpload.observe(this, {
            // Shows the running total, not the size of the batch just sent.
            binding.tvStatusUpdate.text = "$uploadedRecordsCount ${getString(R.string.beacon_records_uploaded)}"
        })

        // Only a strictly greater server version acts. An equal or older one does nothing.
        viewModel.postBeaconLogResponse.observe(this, { response ->
            if (response.versionId > versionId!!) {
                // Later responses naming the same version start no second refetch or dialog;
                // processScenarioData then sets the fetched scenario's own version.
                versionId = response.versionId
                // The result comes back through the scenarioData observer, or through
                // errorMessage, which closes the activity.
                viewModel.getScenarioDataByScenarioId(scenarioId)
                dialog = Utils.showAlertDialog(this, getString(R.string.getting_scenario_data))
            }
        })

        // Any failure to fetch the scenario shows a toast and ends the activity.
        viewModel.errorMessage.observe(this, { errorMessage ->
            Timber.d("errorMessage: $errorMessage")
            dialog?.dismiss()
            Toast.makeText(this, R.string.unable_to_get_the_scenario_data, Toast.LENGTH_LONG).show()
            finish()
        })

        viewModel.errorMessageForUploadData.observe(this, { errorMessage ->
            binding.tvStatusUpdate.text = getString(R.string.last_beacon_data_upload_fail)
            val toBeChecked = resources.getString(R.string.no_address_associated_with_hostname)
            // The internet toast appears only when the failure text contains the host-resolution
            // message, ignoring case. Other failures only change the status line.
            if ( errorMessage.contains(toBeChecked, ignoreCase = true)) {
                Toast.makeText(this, R.string.please_check_your_internet_connection, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun setClickListener() {
        // Stopping before finish means that onDestroy's later stopBeaconScan returns early.
        binding.btnStopScan.setDebouncedClickListener {
            stopBeaconScan()
            finish()
        }
    }

    /*Check the sensor number and
  * call setSensorValue method to set the value*/
    private fun processScenarioData(scenarioData: ScenarioData) {
        this.scenarioData = scenarioData
        versionId = scenarioData.scenario.versionid
        binding.tvStatusUpdate.isVisible = true
        // Only indices 0 to 4 have views. Any further sensors are computed later but never shown.
        scenarioData.sensors.indices.forEach { num ->
            if (num < 5) {
                setSensorValue(
                    sensorNum = num,
                    sensorName = scenarioData.sensors[num].name,
                    sensorValue = scenarioData.sensors[num].value.toString(),
                    sensorUnit = scenarioData.sensors[num].units,
                    sensorWarning = false
                )
            }
        }
        // Restarts scanning, because BeaconManager.start takes the current scenarioData.
        initBle()
        binding.tvStatusUpdate.text = ""
    }

    /*Calculate the avg rssi of each beacon
    * and calculate the distance for each beacon
    * and call setSensorValue method to set sensors value*/
    fun calcSensorDisplay(nearByBeaconWithLog: List<NearbyBeacon>) {
        // Sensor recomputation, the alarm and displayCounter sit inside this beacon loop. With
        // three beacons, sensors are recomputed three times per call, each pass seeing the beacons
        // updated so far, and the last pass decides the final display.
        for (beacon: Beacon in scenarioData.beacons) {
            // Pings are matched to a beacon by exact name.
            val beaconPings = nearByBeaconWithLog.filter { nearbyBeacon ->
                nearbyBeacon.beaconName == beacon.name
            }
            val currentTime = System.currentTimeMillis()
            // The current time is passed so that Utils.calcAverage can weigh each ping against it.
            // The method name and range are passed as they stand.
            var rssi = Utils.calcAverage(
                pings = beaconPings,
                method = "weighted average",
                range = 5000.0,
                currentMilli = currentTime
            )
            // Truncated toward zero, so -67.8 is stored as -67. The distance below uses the
            // unrounded average.
            beacon.rssi = rssi.toInt()
            beacon.distance = Utils.calcDistance(
                rssi = rssi,
                rssi1meter = beacon.rssi1meter.toDouble(),
                envFactor = beacon.envfactor
            )
            scenarioData.sensors.forEach { sensorX ->
                val sensorBeacons = scenarioData.sensorbeacons.filter { sensorbeacon ->
                    sensorbeacon.sensorname == sensorX.name
                }
                // A sensor with no linked beacons is reset to 0.0 rather than keeping its old
                // value.
                sensorX.value = if (sensorBeacons.isEmpty())
                    0.0
                else Utils.calcSensor(
                    sensorName = sensorX.name,
                    sensorBeacons = sensorBeacons,
                    lBeacons = scenarioData.beacons
                )
            }
            var showAlert = false
            scenarioData.sensors.indices.forEach { num ->
                val sensorX = scenarioData.sensors[num]
                if (num < 5) {
                    // The comparison is strictly greater, so a value equal to the threshold does
                    // not warn.
                    val sensorWarning = (sensorX.value > sensorX.threshold)
                    showAlert = showAlert || sensorWarning
                    // O2 keeps one decimal. Other values are truncated, so 12.9 shows as "12".
                    val sensorValue = if (sensorX.name == "O2")
                        Formatters.ONE_DIGIT_FORMATTER.format(sensorX.value)
                    else sensorX.value.toInt().toString()
                    setSensorValue(
                        sensorNum = num,
                        sensorName = sensorX.name,
                        sensorValue = sensorValue,
                        sensorUnit = sensorX.units,
                        sensorWarning = sensorWarning
                    )
                }
            } // run through all sensors
            // The alarm starts if any shown sensor warns, only while the activity is started.
            if (showAlert && isRunning) {
                // The two lambdas show and hide the four corner alert views for Utils.startAlarm.
                Utils.startAlarm(this,
                    {
                        binding.alertBottomLeft.isVisible = true
                        binding.alertBottomRight.isVisible = true
                        binding.alertTopLeft.isVisible = true
                        binding.alertTopRight.isVisible = true
                    }, {
                        binding.alertBottomLeft.isVisible = false
                        binding.alertBottomRight.isVisible = false
                        binding.alertTopLeft.isVisible = false
                        binding.alertTopRight.isVisible = false
                    }
                )
            } else {
                // When no shown sensor warns, or the activity is stopped, the corners are hidden
                // and the alarm is stopped on every pass.
                binding.alertBottomLeft.isVisible = false
                binding.alertBottomRight.isVisible = false
                binding.alertTopLeft.isVisible = false
                binding.alertTopRight.isVisible = false
                Utils.stopAlarm()
            }
            displayCounter++
        } // run through all beacons

    } // calcSensorDisplay

    /**
     * Stopping first keeps startBeaconScan's isScanning guard from skipping the restart, so the
     * new scenario takes effect.
     */
    private fun initBle() {
        stopBeaconScan()
        startBeaconScan()
    }

    private fun startBeaconScan() {
        // Calling this again while already scanning does nothing and shows no toast.
        if (beaconManager.isScanning) {
            return
        }
        beaconManager.start(scenarioData, phoneInfo)
        Toast.makeText(this, R.string.scanning_beacon_is_started, Toast.LENGTH_SHORT).show()
    }

    private fun stopBeaconScan() {
        if (beaconManager.isScanning.not()) {
            return
        }
        beaconManager.stop()
        Toast.makeText(this, R.string.scanning_beacon_is_stopped, Toast.LENGTH_SHORT).show()
    }

    /*Update the sensor value*/
    private fun setSensorValue(
        sensorNum: Int,
        sensorName: String,
        sensorValue: String,
        sensorUnit: String,
        sensorWarning: Boolean
    ) {
        // Each index maps to one of five fixed views. Any other index gives null, and the update
        // is skipped.
        val sensorValueView = when (sensorNum) {
            0 -> findViewById<SensorValueView?>(R.id.sensor1)
            1 -> findViewById(R.id.sensor2)
            2 -> findViewById(R.id.sensor3)
            3 -> findViewById(R.id.sensor4)
            4 -> findViewById(R.id.sensor5)
            else -> null
        }

        sensorValueView?.apply {
            // Views are made visible only when bound, so slots beyond the scenario's sensor count
            // keep their layout visibility.
            isVisible = true
            bind(
                name = sensorName,
                value = sensorValue,
                unit = sensorUnit,
                hasAlert = sensorWarning
            )
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the Bluetooth enable result.
         */
        private const val ENABLE_BLUETOOTH_REQUEST_CODE = 1

        const val SCENARIO_ID: String = "SCENARIO_ID"
        const val TEAM_NAME: String = "TEAM_NAME"
        const val SCENARIO_DATA: String = "SCENARIO_DATA"

        /**
         * Puts the three extras that onCreate requires. teamName is read back there as phoneInfo
         * and must not be blank, and scenarioId must not be negative.
         */
        fun intent(
            context: Context,
            scenarioId: Int,
            teamName: String,
            scenarioData: ScenarioData
        ): Intent =
            Intent(context, SensorSimulatorActivity::class.java)
                .putExtra(SCENARIO_ID, scenarioId)
                .putExtra(TEAM_NAME, teamName)
                .putExtra(SCENARIO_DATA, scenarioData)
    }
}
