/*
 * Shows fixed instructions for the sensor-simulator app in a view-binding layout, with an
 * action-bar up arrow that leaves the screen through the normal back path.
 */
package com.belsator.features.instructions.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belsator.sensorsimulator.databinding.ActivityInstructionBinding

class InstructionActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInstructionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The binding has to be inflated before setContentView, because its root view is what gets
        // shown and the lateinit field is read right after.
        binding = ActivityInstructionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        var instruction = "This application simulates a chemical sensor. \n" +
                "This is accomplished by placing bluetooth beacons right next or on top of a simulated spill area. This application will detect the proximity to the beacon and display sensor values accordingly.\n\n" +
                "For a student the operations is very simple.\n"
        instruction +=
            "On the home screen the students enters the scenario id that is provided by the teacher."
        instruction += "After hitting \"Submit\" the student will see a sensor display."
        instruction += "When the student walks to a simulated spill the sensor display will show higher sensor levels."

        binding.tvShowData.setText(instruction)

    }

    /**
     * Runs when the up arrow enabled above is tapped; it uses the back behavior and returns true
     * to mark the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
