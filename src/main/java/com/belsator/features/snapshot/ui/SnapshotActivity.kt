/*
 * Builds a read-only snapshot screen from a scenario and a list of nearby-beacon readings passed
 * in the launching Intent. onCreate reads both extras and fails if either is missing. It then
 * takes one timestamp and adds three tables to a single LinearLayout in call order: sensor values,
 * per-beacon averaged RSSI and distance, and the raw readings buffer. Every row uses one inflated
 * four-column layout. Distances come from RSSI using the beacon's scenario calibration or constant
 * defaults.
 */
package com.belsator.features.snapshot.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.belsator.model.NearbyBeacon
import com.belsator.model.ScenarioData
import com.belsator.sensorsimulator.R
import com.belsator.support.Constant
import com.belsator.utils.Formatters
import com.belsator.utils.Utils

class SnapshotActivity : AppCompatActivity() {

    /**
     * Filled by createBeaconDistanceTable with one entry per scenario beacon, in scenario order,
     * and searched by name in createSensorValueTable.
     */
    private val beaconDistanceList = mutableListOf<BeaconDistance>()
    private lateinit var container: LinearLayout
    private lateinit var scenarioData: ScenarioData
    /**
     * Raw readings from the Intent, read by both the distance table and the buffer table.
     */
    private lateinit var buffer: List<NearbyBeacon>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_snapshot)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        container = findViewById(R.id.snapshot_container)

        // The extra is fetched as Parcelable and then safe-cast, so a missing extra and one of
        // another type both end in the exception, which aborts onCreate.
        scenarioData = (intent.getParcelableExtra<Parcelable>(SCENARIO_DATA) as? ScenarioData)
            ?: throw IllegalArgumentException("Scenario Data is Required")
        buffer = intent.getParcelableArrayListExtra<NearbyBeacon>(NEARBY_BEACONS)
            ?: throw IllegalArgumentException("Nearby Beacon List Required")

        // One shared instant means the weighted averages and the buffer's age column measure time
        // from the same moment.
        val now = System.currentTimeMillis()
        // Tables appear top to bottom in this call order.
        createSensorValueTable()
        createBeaconDistanceTable(now)
        createBufferTable(now)
    }

    /**
     * The up arrow acts the same as back, and true marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun createSensorValueTable() {
        container.addView(createHeader("Sensor Values"))
        container.addView(createTableRow("Sensor Name", "Value", "Units"))

        // Each sensor gets exactly one row, however many sensorbeacons name it.
        for (sensor in scenarioData.sensors) {
            val sensorbeacons = scenarioData.sensorbeacons
                .filter { sb -> sb.sensorname == sensor.name }
            for (sb in sensorbeacons) {
                val beaconDistance = beaconDistanceList.find { b -> b.name == sb.beaconname }
                val fraction = beaconDistance?.let {
                    calculateFractionFromBeaconDistance(
                        beaconDistance.averageDistance, sb.mindistance, sb.maxdistance)
                }
                val maxValue = sb.maxvalue
            }
            container.addView(createTableRow(sensor.name, Formatters.TWO_DIGITS_FORMATTER.format(sensor.value), sensor.units))
        }
    }

    private fun createBeaconDistanceTable(now: Long) {
        // convert nearby beacons into 'average distance' and add to table
        scenarioData.beacons.forEach { beacon ->
            val beaconBuffer = buffer.filter { nb -> nb.beaconName == beacon.name }
            // The readings are handed over with a mode string, 5000.0 and now, and the result is
            // used as an RSSI; a beacon with no readings still gets a row with count 0.
            val avgRssi = Utils.calcAverage(beaconBuffer, "weighted average", 5000.0, now)
            val beaconDistance = BeaconDistance(
                beacon.name,
                avgRssi,
                beaconBuffer.size,
                avgRssi.getBeaconDistance(beacon.name)
            )
            beaconDistanceList += beaconDistance
        }
        container.addView(createHeader("Beacon Distance"))
        container.addView(createTableRow("Beacon Name", "Average Rssi", "Count", "Average Distance"))
        beaconDistanceList.forEach { beacon ->
            container.addView(
                createTableRow(
                    beacon.name,
                    Formatters.TWO_DIGITS_FORMATTER.format(beacon.averageRssi),
                    beacon.count.toString(),
                    Formatters.TWO_DIGITS_FORMATTER.format(beacon.averageDistance)
                )
            )
        }
    }

    private fun createBufferTable(now: Long) {
        container.addView(createHeader("Buffer"))
        container.addView(createTableRow("Beacon Name", "Time", "RSSI", "Distance"))
        // add buffer into table, sorted by beacon name then time
        buffer.sortedWith(compareBy({ nb -> nb.beaconName }, { nb -> nb.millis }))
            .forEach { beacon ->
                val time = (now - beacon.millis).toDouble() / 1000f
                container.addView(
                    createTableRow(
                        beacon.beaconName,
                        Formatters.TWO_DIGITS_FORMATTER.format(time),
                        beacon.rssi.toString(),
                        Formatters.TWO_DIGITS_FORMATTER.format(beacon.rssi.toDouble().getBeaconDistance(beacon.beaconName))
                    )
                )
            }
    }

    private class RowViewHolder(context: Context) {
        /**
         * The row is inflated without a parent so that container.addView can attach it later.
         */
        val row = LayoutInflater.from(context).inflate(R.layout.snapshot_row, null, false)
        val name: TextView = row.findViewById(R.id.beacon_name)
        val time: TextView = row.findViewById(R.id.beacon_time)
        val rssi: TextView = row.findViewById(R.id.beacon_rssi)
        val distance: TextView = row.findViewById(R.id.beacon_distance)
    }

    // the distance column is hidden when no fourth value is given
    private fun createTableRow(column1: String, column2: String, column3: String, column4: String? = null): View {
        val viewHolder = RowViewHolder(this)
        viewHolder.name.text = column1
        viewHolder.time.text = column2
        viewHolder.rssi.text = column3
        if (column4 != null) {
            viewHolder.distance.text = column4
            viewHolder.distance.visibility = View.VISIBLE
        } else {
            viewHolder.distance.visibility = View.GONE
        }
        return viewHolder.row
    }

    /**
     * As an extension on Double it serves both averaged and single RSSI values; it reads
     * scenarioData, so it works only after onCreate has set it.
     */
    private fun Double.getBeaconDistance(beaconName: String): Double {
        val beacon = Utils.getBeaconFromScenarioIfAvailable(beaconName, scenarioData)
        // A beacon missing from the scenario, or a null field, falls back to the Constant
        // defaults.
        val rssi1meter = beacon?.rssi1meter?.toDouble() ?: Constant.DEFAULT_RSSI1METER
        val envfactor = beacon?.envfactor ?: Constant.DEFAULT_ENV_FACTOR
        return Utils.calcDistance(this, rssi1meter, envfactor)
    }

    private fun createHeader(title: String): View {
        val inflater = LayoutInflater.from(this)
        val header = inflater.inflate(R.layout.snapshot_header, null, false)
        header.findViewById<TextView>(R.id.header_title).text = title
        return header
    }

    private fun calculateFractionFromBeaconDistance(averageDistance: Double, mindistance: Double, maxdistance: Double): Double {
        // Nearer gives a larger value: with min 1, max 5 and average 2, (5-2)/(5-1) = 0.75;
        // average 0.5 gives 1.125, clamped to 1; average 6 gives -0.25, clamped to 0.
        val fraction = (maxdistance - averageDistance) / (maxdistance - mindistance)

        return when {
            fraction < 0 -> 0.0
            fraction > 1 -> 1.0
            else -> fraction
        }
    }

    /**
     * One row of the distance table, where count is the number of buffered readings for that
     * beacon.
     */
    private data class BeaconDistance(val name: String, val averageRssi: Double, val count: Int, val averageDistance: Double)

    companion object {
        /**
         * The keys are private, so callers build the Intent through intent().
         */
        private const val SCENARIO_DATA = "SCENARIO_DATA"
        private const val NEARBY_BEACONS = "NEARBY_BEACONS"

        /**
         * The list is copied into an ArrayList before being stored, and onCreate reads both keys
         * back.
         */
        fun intent(context: Context, nearbyBeacons: List<NearbyBeacon>, scenarioData: ScenarioData) =
            Intent(context, SnapshotActivity::class.java)
                .putExtra(NEARBY_BEACONS, ArrayList(nearbyBeacons))
                .putExtra(SCENARIO_DATA, scenarioData)
    }
}
