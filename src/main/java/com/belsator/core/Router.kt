/*
 * Central navigation helpers: each function builds an intent for one screen and starts it from the
 * given context. Screens that need data get their intents from each activity's own intent
 * function, so the extras format stays with the receiving activity.
 */
package com.belsator.core

import android.content.Context
import android.content.Intent

import com.belsator.features.debug.ui.DebugActivity
import com.belsator.features.environment.ui.EnvironmentActivity
import com.belsator.features.instructions.ui.InstructionActivity
import com.belsator.features.simulator.ui.SimulatorScreenActivity
import com.belsator.features.snapshot.ui.SnapshotActivity
import com.belsator.model.NearbyBeacon
import com.belsator.model.ScenarioData

/**
 * Used to perform routing actions based on the data received
 * */
object Router {

    /**
     * Move to instruction Screen
     * */
    fun navigateToInstructionsScreen(context: Context) {
        // Instruction screen needs no extras, so a plain explicit intent is enough.
        val intent = Intent(context, InstructionActivity::class.java)
        // Starting an activity from a non-activity context without a new-task flag can throw on
        // Android, so callers should pass an Activity.
        context.startActivity(intent)
    }

    /**
     * Move to debug Screen
     * */
    fun navigateToDebugScreen(context: Context, debugData: String) {
        val intent = DebugActivity.intent(context, debugData)
        context.startActivity(intent)
    }

    /**
     * Move to Sensor Simulator screen
     * */
    fun navigateToSensorSimulatorScreen(
        context: Context,
        scenarioData: ScenarioData,
        teamName: String,
        scenarioId: Int
    ) {
        // The factory takes scenarioId before teamName, unlike this function's parameter order.
        val intent = SimulatorScreenActivity.intent(context, scenarioId, teamName, scenarioData)
        context.startActivity(intent)
    }

    /**
     * Move to Snapshot screen
     * */
    fun navigateToSnapshotScreen(
        context: Context,
        nearbyBeacons: List<NearbyBeacon>,
        scenarioData: ScenarioData
    ) {
        val intent = SnapshotActivity.intent(context, nearbyBeacons, scenarioData)
        context.startActivity(intent)
    }

    /**
     * Move to Environment screen
     * */
    fun navigateToEnvironmentScreen(context: Context) {
        val intent = EnvironmentActivity.intent(context)
        context.startActivity(intent)
    }


}
