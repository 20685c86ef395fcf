/*
 * Shows one sensor reading as a View row inflated from a layout, holding a name, a value and a
 * unit. The caller fills it through bind, which can run again on the same view.
 */
package com.belsator.features.simulator.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.belsator.sensorsimulator.R

class SensorValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Passing true attaches the inflated children to this FrameLayout, so the findViewById
        // calls in bind find them.
        layoutInflater.inflate(R.layout.sensor_value_row, this, true)
    }

    /**
     * Each call looks up the children again and overwrites all four properties, with hasAlert
     * choosing the error or the normal background.
     */
    fun bind(name: String, value: String, unit: String, hasAlert: Boolean) {
        findViewById<TextView>(R.id.sensor_name).text = name
        findViewById<TextView>(R.id.sensor_unit).text = unit
        findViewById<TextView>(R.id.sensor_value).text = value
        findViewById<TextView>(R.id.sensor_value)
            .setBackgroundResource(if (hasAlert) R.drawable.error else R.drawable.normal)
    }
}
