/*
 * Turns Bluetooth beacon data into simulated sensor readings and holds the app's shared helpers.
 * Timed NearbyBeacon pings are smoothed into one RSSI by calcAverage, calcDistance turns that RSSI
 * into a distance, and calcSensor maps beacon distances onto a value for each sensor through its
 * Sensorbeacon rows. Other helpers drain stale pings for upload, clamp the configured intervals,
 * build a debug text, check permissions, sort scan results and format times. startAlarm and
 * stopAlarm share mediaPlayer and isAlarmPlaying in this singleton, so a second start is ignored
 * while a beep is still playing.
 */
package com.belsator.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.belsator.model.Beacon
import com.belsator.model.NearbyBeacon
import com.belsator.model.ScanDevice
import com.belsator.model.ScenarioData
import com.belsator.model.Sensorbeacon
import com.belsator.sensorsimulator.BuildConfig
import com.belsator.sensorsimulator.R
import com.belsator.support.Constant
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import timber.log.Timber

object Utils {

    /**
     * Floor for a beacon distance in the radiation formula; it keeps the division by distance
     * squared from growing without bound near zero.
     */
    private const val RADIATION_MIN_DISTANCE = 0.1
    private const val RADIATION_MIN_VALUE = 0.03

    /**
     * Held across calls so stopAlarm can stop the player that startAlarm created.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var isAlarmPlaying: Boolean = false

    // todo is the alertdialog in the appropriate place?
    //  compare with DialogFragment (for this purpose?)
    fun showAlertDialog(context: Context, message: String): Dialog {
        // The dialog cannot be dismissed by back or an outside tap, so the caller must dismiss the
        // returned Dialog itself.
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false) // todo compare behavior with dialogfragment
        // todo compare other options like getContext() or this with context
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.layout_loading_dialog, null, false)
        builder.setView(dialogView)
        // todo how to bind views
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvtitle)
        tvTitle.text = message
        val dialog = builder.create()
        dialog.show()
        return dialog
    }

    /**
     * Only the method "weighted average" is handled; any other method, or no ping younger than
     * range milliseconds, yields -500. Example with range 1000: pings of age 0 at -60 and age 9 at
     * -80 get weights 1 and 0.1, giving (-60 - 8) / 1.1 = -61.8.
     */
    fun calcAverage(pings: List<NearbyBeacon>, method: String, range: Double, currentMilli: Long): Double {
        var gotBeacon = false
        var weightedRssiSum = 0.0
        var weightSum = 0.0
        // newer pings get a higher weight
        if (method == "weighted average") {
            for (rp in pings) {
                val age = (currentMilli - rp.millis).toDouble()
                if (age < range) {
                    gotBeacon = true
                    // Adding 1 keeps a ping of age 0 from dividing by zero, so its weight is 1.
                    val weight = 1.0 / (age + 1)
                    val aged = rp.rssi * weight
                    weightedRssiSum += aged
                    weightSum += weight
                }
            }
        }
        var result = if (gotBeacon) {
            weightedRssiSum / weightSum
        } else {
            -500.0
        }
        // The result is capped at -50, so a stronger average such as -40 is reported as -50.
        if (result > -50) result = -50.0
        // todo is it somewhere permitted to have such pattern and then setting a new value?
        return result
    }

    fun calcDistance(
        rssi: Double,
        rssi1meter: Double = Constant.DEFAULT_RSSI1METER,
        envFactor: Double = Constant.DEFAULT_ENV_FACTOR
    ): Double {
        // Log-distance model with the exponent capped at 5, so the result never exceeds 100000.
        // Example: rssi -69, rssi1meter -59, envFactor 2 gives 10 / 10 / 2 = 0.5 and 10^0.5 ≈
        // 3.16.
        val absDistance = -(rssi - rssi1meter) / 10 / envFactor
        return 10.0.pow(if (absDistance > 5) 5.0 else absDistance)
    }

    fun getBeaconFromScenarioIfAvailable(name: String, scenarioData: ScenarioData): Beacon? {
        var rc: Beacon? = null
        for (beacon: Beacon in scenarioData.beacons) {
            // The loop does not stop at a match, so with duplicate names the last matching beacon
            // wins; null when none matches.
            if (beacon.name == name) rc = beacon
        }
        return rc
    }

    // can be done better ??
    // Radiation is summed up per beacon: minimum value + max value / distance² / 100
    private fun calcSensorValueForRad(
        sensorBeacons: List<Sensorbeacon>,
        lBeacons: List<Beacon>
    ): Double {
        // The small start value keeps the total above zero even with no Sensorbeacon rows.
        var totalSensorValue = 0.00001
        for (sb: Sensorbeacon in sensorBeacons) {
            // A beacon missing from lBeacons is treated as being at the minimum distance, which
            // gives the largest contribution.
            var distance = lBeacons.firstOrNull{ it.name == sb.beaconname }?.distance ?: RADIATION_MIN_DISTANCE  // equals Beacon distance
            //limit the distance to avoid infinit results
            if (distance < RADIATION_MIN_DISTANCE) distance = RADIATION_MIN_DISTANCE
            distance *= distance
            // Example: maxvalue 100 at distance 2 adds 100 / 4 / 100 + 0.03 = 0.28; at the 0.1
            // floor it adds 100 + 0.03.
            totalSensorValue += ((sb.maxvalue / distance) / 100) + RADIATION_MIN_VALUE
        }
        return totalSensorValue
    }

    fun calcSensor(
        sensorName: String,
        sensorBeacons: List<Sensorbeacon>,
        lBeacons: List<Beacon>
    ): Double {
        if (sensorName == "Rad") {
            return calcSensorValueForRad(sensorBeacons, lBeacons)
        }

        val beaconValues = ArrayList<Double>()
        val distances = ArrayList<Double>()
        var sensorValue = 0.0
        for (sb: Sensorbeacon in sensorBeacons) {
            // Each Sensorbeacon must name a beacon present in lBeacons; otherwise the !! throws a
            // NullPointerException.
            val distance = lBeacons.firstOrNull{it.name == sb.beaconname}?.distance!!
            distances.add(distance)

            val maxValue = sb.maxvalue
            var fraction = calculateFractionFromBeaconDistance(distance, sb.mindistance, sb.maxdistance)
            if (fraction < 0) fraction = 0.0
            else if (fraction > 1) fraction = 1.0
            val beaconValue = convertFractionToValue(fraction, maxValue, sensorName)
            beaconValues.add(beaconValue)
            sensorValue += beaconValue
            // For LEL the running sum is clamped to 100 after each beacon is added, so the total
            // never exceeds 100.
            if (sensorName == "LEL") {
                if (sensorValue > 100) {
                    sensorValue = 100.0
                }
            }
            Timber.d("Sensor: " + sensorName + ", Beacon: " + sb.beaconname + ", Distance: " + distance + ", Fraction: " + fraction + ", Value: " + sensorValue)
        }
        // O2 is the distance weighted average of the beacon values
        if (sensorName == "O2") {
            var weightedSum = 0.0
            var weightSum = 0.0
            for (index in beaconValues.indices) {
                val distance = distances[index]
                val weight = 1 / (distance + 0.01)
                weightedSum += weight * beaconValues[index]
                weightSum += weight
            }
            return weightedSum / weightSum
        }
        return sensorValue
    }

    // values of the o2 sensor are in percent and are offset from the nominal value
    private fun convertFractionToValue(fraction: Double, maxValue: Double, sensorName: String): Double {
        var returnValue: Double
        // hardcoded nominal value of the sensor
        if (sensorName == "O2") {
            // A fraction of 0 gives the nominal 20.9 and a fraction of 1 gives maxValue. Example:
            // maxValue 19.9 and fraction 0.5 give -1 * 0.5 + 20.9 = 20.4.
            val nominal = 20.9
            val toAddToNominal = maxValue - nominal
            returnValue = (toAddToNominal * fraction) + nominal
            // Log to verify the calculations
            Timber.d("O2: Nominal: $nominal, Diff: $toAddToNominal, Actual: $returnValue")
        } else {
            // Other sensors scale linearly from 0 at fraction 0 up to maxValue at fraction 1.
            returnValue = fraction * maxValue
        }

        return returnValue
    }

    private fun calculateFractionFromBeaconDistance(
        distance: Double,
        minDistance: Double,
        maxDistance: Double
    ): Double {
        var rc: Double
        // fraction is 1 when beacon distance < = min distance
        // fraction is 0 when beacon distance > = max distance
        rc = (maxDistance - distance) / (maxDistance - minDistance)
        if (rc < 0) rc = 0.0
        if (rc > 1) rc = 1.0

        return rc
    }

    fun generateDebugData(
        scenarioData: ScenarioData,
        phoneInformation: String,
        callbackCount: Int,
        displayCount: Int,
        uploadedRecordsCount: Int,
        millis: Long,
    ) : String {
        var rc = ""
        val df = DecimalFormat("#.##")

        val now = System.currentTimeMillis()
        // Whole seconds elapsed since millis, truncated by integer division.
        val secondsBetween = (now - millis) / 1000

        // debug output of config

        rc = rc + "Scenario Data Version " + BuildConfig.VERSION_NAME + " " + BuildConfig.VERSION_CODE + "\n"
        rc = rc + "Beacons with callback counter: " + callbackCount + "\n"
        for (beacon in scenarioData.beacons) {
            rc = rc +
                    "Beacon: " + beacon.name +
                    " rssi1:" + beacon.rssi1meter +
                    " rssi:" + beacon.rssi +
                    " dist: " + df.format(beacon.distance) +
                    "\n"
        }

        rc = rc + "\nSensors-Beacons: " + "\n"
        rc = rc +
                "Sen" + "\t" +
                "Beacon" + "\t" +
                "min" + "\t" +
                "max" + "\t" +
                "mva" + "\n"
        for (row in scenarioData.sensorbeacons) {
            rc = rc +
                    (row.sensorname + "    ").substring(0, 3) + "\t" +
                    row.beaconname + "\t" +
                    (row.mindistance.toString() + "000").substring(0, 3) + "\t" +
                    (row.maxdistance.toString() + "000").substring(0, 3) + "\t" +
                    row.maxvalue + "\n"
        }

        rc = rc + "\nSensors: " + "\n"
        for (row in scenarioData.sensors) {
            rc = rc +
                    row.name +
                    " " + row.value + "\n"
        }

        rc = rc + "\nConfig: \n"
        rc = rc + "Upload Interval: " + scenarioData.config.uploadInterval + "\n"
        rc = rc + "Display Interval: " + scenarioData.config.displayInterval + "\n"
        rc = rc + "Debug Mode: " + scenarioData.config.debugMode + "\n"
        rc = rc + "Scenario Id: " + scenarioData.config.scenarioId + "\n"

        rc = rc + "\nPhone Info in Database = " + phoneInformation + "\n"

        rc = rc + "\nCounters\n"
        rc = rc + "Seconds since start: " + secondsBetween + "\n"
        rc = rc + "How many beacon pings so far: " + callbackCount + "\n"
        rc = rc + "How many Sensor / Display updates: " + displayCount + "\n"
        rc = rc + "How many records uploaded: " + uploadedRecordsCount + "\n"

        return rc
    }

    /**
     * Each character is drawn from the 52 ASCII letters; a length of 0 or less gives an empty
     * string because the range 1..length is empty.
     */
    fun randomString(length: Int): String {
        var id = ""
        for (i in 1..length) {
            val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            id += str.random()
        }
        // The result is length random letters, e.g. "qZbTre" for 6.
        return id
    }

    // counts the pings that are older than 15 seconds
    private fun getSizeToRemove(queue: ConcurrentLinkedQueue<NearbyBeacon>): Int {
        val currentTimestamp = System.currentTimeMillis()
        var sizeToRemove = 0
        val iterator = queue.iterator()

        // Iterate through the elements
        while (iterator.hasNext()) {
            val beacon = iterator.next()
            val age: Long = currentTimestamp.minus(beacon.millis)
            // 15000 ms is the age limit; exactly 15 seconds is not counted.
            if (age > 15000) {
                sizeToRemove++
            }
        }
        return sizeToRemove
    }

    fun hasPermissions(context: Context): Boolean {
        // From Android 12 (API level S) onward, Bluetooth scanning needs the runtime
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions in addition to fine location.
        val needsBluetoothPermissions = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S

        if (needsBluetoothPermissions) {
            return (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED
                    )
        } else {
            return (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED)
        }
    }

    fun getUploadInterval(scenarioData: ScenarioData) : Long {
        // minimum upload is 10 seconds
        val taskInterval = scenarioData.config.uploadInterval.toLong()

        // Config values are in milliseconds; anything under 10000, including zero or negative
        // values, becomes 10000.
        return if (taskInterval < 10 * 1000) 10 * 1000
        else taskInterval

    }

    fun getDisplayInterval(scenarioData: ScenarioData) : Long {
        var taskInterval = scenarioData.config.displayInterval.toLong()
        // taskInterval is based on Milliseconds
        if (taskInterval < 500) taskInterval = 500
        return taskInterval

    }

    /**
     * Returns the removed pings in queue order, and they no longer remain in the queue. An empty
     * queue returns an empty list.
     */
    fun prepareBeaconLogListToUpload(concurrentLinkedQueue: ConcurrentLinkedQueue<NearbyBeacon>) : List<NearbyBeacon> {
        val beaconLogToUpload = mutableListOf<NearbyBeacon>()
        // first get the size and work off this, because the queue can still
        // receive new pings of the beacons
        // Also, remove older record
        if (concurrentLinkedQueue.size > 0) {
            // The count is taken once, so pings added by the scanner during draining are not
            // polled; poll may still return null, and null is skipped.
            val drainSize = getSizeToRemove(concurrentLinkedQueue)
            repeat(drainSize) {
                val nearbyBeacon: NearbyBeacon? =
                    concurrentLinkedQueue.poll()
                if (nearbyBeacon != null) {
                    beaconLogToUpload.add(nearbyBeacon)
                }
            }
        }
        return beaconLogToUpload
    }

    fun stopAlarm() {
        // Only acts while the flag says playing; after natural completion the listener has already
        // released the player.
        if (isAlarmPlaying) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
            isAlarmPlaying = false
        }
    }

    fun startAlarm(context: Context, onPlaybackStarted: () -> Unit, onPlaybackCompleted: () -> Unit) {

        // Ignores repeated starts while a beep is playing, so onPlaybackStarted is not called
        // again.
        if (isAlarmPlaying) {
            return
        }
        // The callback runs before the player is created and started.
        onPlaybackStarted()
        // The application context is used so the player does not hold on to an Activity.
        mediaPlayer = MediaPlayer.create(context.applicationContext, R.raw.beep)
        isAlarmPlaying = true
        mediaPlayer?.start()
        // The lambda parameter shadows the field and releases the player instance that finished.
        mediaPlayer?.setOnCompletionListener { mediaPlayer ->
            onPlaybackCompleted()
            // clean up the media player when playback completes
            mediaPlayer.release()
            isAlarmPlaying = false
        }
    }

    // for live data
    fun sortedListByBeaconName(hm : Map<String, ScanDevice>) : List<Pair<String, ScanDevice>>{
        // Each result pair is (map key, device), sorted by beaconName in ascending order.
        return hm.toList().sortedBy { (_, value) -> value.beaconName }
    }
    fun sortedListByRssi(hm : Map<String, ScanDevice>): List<Pair<String, ScanDevice>> {
        // Ascending RSSI puts the most negative, i.e. weakest, signal first.
        return hm.toList().sortedBy { (_, value) -> value.rssi }
    }
    fun sortedListByTime(hm : Map<String, ScanDevice>): List<Pair<String, ScanDevice>> {
        // Descending time puts the most recently seen device first.
        return hm.toList().sortedByDescending { (_, value) -> value.timeInMillis }
    }
    fun sortedListByDistance(hm : Map<String, ScanDevice>): List<Pair<String, ScanDevice>> {
        return hm.toList().sortedBy { (_, value) -> value.distance }
    }
    fun getTime(timeInMillis: Long): String {
        // Under one second the text is the exact milliseconds; otherwise whole seconds, truncated,
        // e.g. 1500 ms gives "1 s".
        val diffInMillis = System.currentTimeMillis() - timeInMillis
        val diffInDuration = TimeUnit.MILLISECONDS.toSeconds(diffInMillis)
        return if (diffInDuration == 0L) "$diffInMillis ms" else "$diffInDuration s"
    }

    // date time converter
    @SuppressLint("SimpleDateFormat")
    fun getCurrentDateInISO(): String {
        // Seconds precision with a literal Z, valid only because the time zone is set to UTC on
        // the next line; Locale.US keeps the digits ASCII.
        val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        isoDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val currentDate = Date()
        return isoDateFormat.format(currentDate)
    }

}
