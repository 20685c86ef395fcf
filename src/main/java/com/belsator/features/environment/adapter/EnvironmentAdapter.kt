/*
 * Binds a list of (key, ScanDevice) pairs to rows showing beacon name, RSSI, formatted time and
 * distance; the pair's first element is never displayed. The caller orders the list and hands it
 * over whole through setData. The adapter keeps no copy, and every call redraws all rows.
 */
package com.belsator.features.environment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsator.model.ScanDevice
import com.belsator.sensorsimulator.databinding.LayoutEnvRvItemBinding
import com.belsator.utils.Utils

class EnvironmentAdapter : RecyclerView.Adapter<EnvironmentAdapter.ViewHolder>() {

    /**
     * setData must run before the RecyclerView first calls getItemCount, or reading this
     * uninitialized property throws.
     */
    private lateinit var scanDeviceList: List<Pair<String, ScanDevice>>

    inner class ViewHolder(val binding: LayoutEnvRvItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun setData(scanDeviceList: List<Pair<String, ScanDevice>>) {
        this.scanDeviceList = scanDeviceList
        // A full data-set change rebinds every visible row with no per-item animation, which fits
        // a list that is replaced wholesale rather than edited.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            LayoutEnvRvItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = scanDeviceList[position]
        // The raw millisecond timestamp is turned into display text by Utils.getTime before
        // binding.
        val time: String = Utils.getTime(data.second.timeInMillis)
        holder.binding.apply {
            tvBeaconName.text = data.second.beaconName
            tvRssi.text = data.second.rssi.toString()
            tvTime.text = time
            tvDistance.text = data.second.distance.toString()
        }
    }

    override fun getItemCount(): Int {
        return scanDeviceList.size
    }
}
