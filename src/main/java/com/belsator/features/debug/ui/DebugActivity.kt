/*
 * Shows one string, passed in through the launching Intent, in a text view, with an up arrow that
 * acts as back. The companion's intent() stores the string under the same key that onCreate reads,
 * so launching through it keeps the two sides in step.
 */
package com.belsator.features.debug.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belsator.sensorsimulator.databinding.ActivityDebugBinding

class DebugActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDebugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the extra is missing, getStringExtra returns null and the text view shows nothing.
        binding.tvShowData.text = intent.getStringExtra(DEBUG_DATA_KEY)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {
        private const val DEBUG_DATA_KEY = "DEBUG_DATA"
        fun intent(context: Context, debugData: String) =
            Intent(context, DebugActivity::class.java).putExtra(DEBUG_DATA_KEY, debugData)
    }
}
