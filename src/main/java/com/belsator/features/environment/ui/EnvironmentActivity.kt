/*
 * Lists the beacons held by the injected BeaconManager in a table whose header cells also act as
 * sort controls. Each tap on a header, or on refresh, does the same things. It takes a fresh
 * snapshot of the manager's map and sorts it by that column through Utils. It then pushes the
 * result to the adapter and colors the chosen header red and the other three black to mark the
 * active sort.
 */
package com.belsator.features.environment.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.belsator.core.BeaconManager
import com.belsator.features.environment.adapter.EnvironmentAdapter
import com.belsator.model.ScanDevice
import com.belsator.sensorsimulator.databinding.FragmentEnvironmentBinding
import com.belsator.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class EnvironmentActivity : Hilt_EnvironmentActivity() {

    /**
     * Hilt fills this field through the generated base class during super.onCreate, so it must not
     * be read before that call.
     */
    @Inject
    lateinit var beaconManager: BeaconManager

    private lateinit var binding: FragmentEnvironmentBinding
    /**
     * Starts empty so that, if the first read fails, the list simply shows no rows.
     */
    private var scanDeviceHm: Map<String, ScanDevice> = emptyMap()
    private val adapter = EnvironmentAdapter()
    /**
     * Holds the list most recently handed to the adapter; every handler rebuilds it from a new
     * snapshot rather than re-sorting this one.
     */
    private lateinit var sortedList: List<Pair<String, ScanDevice>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentEnvironmentBinding.inflate(layoutInflater)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(binding.root)
        // Only this first read is wrapped; a failure is logged at debug level and the screen keeps
        // the empty map.
        try {
            scanDeviceHm = beaconManager.scannedDeviceHashMap
        } catch (e: Exception) {
            Timber.d(e)
        }
        // The first sort is by name, so the name header starts highlighted to match.
        binding.header.tvHeaderBeaconName.setTextColor(Color.RED)
        binding.rvEnvFragment.adapter = adapter
        sortedList = Utils.sortedListByBeaconName(scanDeviceHm)
        adapter.setData(sortedList)

        // Refresh always returns to name order, whichever column was active before.
        binding.btnRefresh.setOnClickListener {
            binding.header.tvHeaderBeaconName.setTextColor(Color.RED)
            binding.header.tvHeaderRssi.setTextColor(Color.BLACK)
            binding.header.tvHeaderTime.setTextColor(Color.BLACK)
            binding.header.tvHeaderDistance.setTextColor(Color.BLACK)
            scanDeviceHm = beaconManager.scannedDeviceHashMap
            sortedList = Utils.sortedListByBeaconName(scanDeviceHm)
            adapter.setData(sortedList)
        }

        // Tapping the header that is already active still re-reads the manager, so it also works
        // as a refresh in that column's order.
        binding.header.tvHeaderBeaconName.setOnClickListener {
            binding.header.tvHeaderBeaconName.setTextColor(Color.RED)
            binding.header.tvHeaderRssi.setTextColor(Color.BLACK)
            binding.header.tvHeaderTime.setTextColor(Color.BLACK)
            binding.header.tvHeaderDistance.setTextColor(Color.BLACK)
            scanDeviceHm = beaconManager.scannedDeviceHashMap
            sortedList = Utils.sortedListByBeaconName(scanDeviceHm)
            adapter.setData(sortedList)
        }

        binding.header.tvHeaderRssi.setOnClickListener {
            binding.header.tvHeaderRssi.setTextColor(Color.RED)
            binding.header.tvHeaderBeaconName.setTextColor(Color.BLACK)
            binding.header.tvHeaderTime.setTextColor(Color.BLACK)
            binding.header.tvHeaderDistance.setTextColor(Color.BLACK)
            scanDeviceHm = beaconManager.scannedDeviceHashMap
            sortedList = Utils.sortedListByRssi(scanDeviceHm)
            adapter.setData(sortedList)
        }

        binding.header.tvHeaderTime.setOnClickListener {
            binding.header.tvHeaderTime.setTextColor(Color.RED)
            binding.header.tvHeaderRssi.setTextColor(Color.BLACK)
            binding.header.tvHeaderBeaconName.setTextColor(Color.BLACK)
            binding.header.tvHeaderDistance.setTextColor(Color.BLACK)
            scanDeviceHm = beaconManager.scannedDeviceHashMap
            sortedList = Utils.sortedListByTime(scanDeviceHm)
            adapter.setData(sortedList)
        }

        binding.header.tvHeaderDistance.setOnClickListener {
            binding.header.tvHeaderDistance.setTextColor(Color.RED)
            binding.header.tvHeaderBeaconName.setTextColor(Color.BLACK)
            binding.header.tvHeaderRssi.setTextColor(Color.BLACK)
            binding.header.tvHeaderTime.setTextColor(Color.BLACK)
            scanDeviceHm = beaconManager.scannedDeviceHashMap
            sortedList = Utils.sortedListByDistance(scanDeviceHm)
            adapter.setData(sortedList)
        }
    }

    /**
     * The up arrow enabled in onCreate is routed to back, closing this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        /**
         * No extras are needed, because the data comes from the injected BeaconManager and not
         * from the Intent.
         */
        fun intent(context: Context) = Intent(context, EnvironmentActivity::class.java)
    }
}
