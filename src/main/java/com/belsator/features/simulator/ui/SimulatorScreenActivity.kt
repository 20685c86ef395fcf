/*
 * Hosts the running simulator screen and bridges Android lifecycle, user input and view model
 * output. The launching intent carries a scenario id, team name and scenario data; onCreate
 * validates them, starts the view model, then renders its state with Compose. User actions and
 * lifecycle events go to the view model as commands, and its one-off effects come back through
 * handleEffects, which navigates elsewhere or closes the screen.
 */
package com.belsator.features.simulator.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import com.belsator.core.Router
import com.belsator.features.shared.ui.OverflowMenuItem
import com.belsator.features.simulator.data.SimulatorScreenViewModel
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnDebugClicked
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnEnvironmentClicked
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnInstructionsClicked
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnPaused
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnResumed
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnSnapshotClicked
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnStopScanClicked
import com.belsator.features.simulator.models.SimulatorScreenCommand.OnUpClicked
import com.belsator.features.simulator.models.SimulatorScreenEffect
import com.belsator.features.simulator.models.SimulatorScreenEffect.NavigateToDebugScreenEffect
import com.belsator.features.simulator.models.SimulatorScreenEffect.NavigateToEnvironmentScreenEffect
import com.belsator.features.simulator.models.SimulatorScreenEffect.NavigateToInstructionsScreenEffect
import com.belsator.features.simulator.models.SimulatorScreenEffect.NavigateToSnapshotScreenEffect
import com.belsator.features.simulator.models.SimulatorScreenEffect.SimulatorStoppedEffect
import com.belsator.model.ScenarioData
import com.belsator.sensorsimulator.R
import com.belsator.theme.AppTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SimulatorScreenActivity : Hilt_SimulatorScreenActivity() {

	companion object {
		private const val SCENARIO_ID = "SCENARIO_ID"
		private const val TEAM_NAME = "TEAM_NAME"
		private const val SCENARIO_DATA = "SCENARIO_DATA"

		/**
		 * Local ids for the overflow menu entries, mapped back to commands in the click handler
		 * inside onCreate.
		 */
		private const val INSTRUCTIONS_ID: Int = 1000
		private const val ENVIRONMENT_ID: Int = 1001
		private const val DEBUG_ID: Int = 1002
		private const val SNAPSHOT_ID: Int = 1003

		/**
		 * Builds the launch intent; onCreate rejects it unless the id is positive, the name is
		 * non-blank and the data is present.
		 */
		fun intent(
			context: Context,
			scenarioId: Int,
			teamName: String,
			scenarioData: ScenarioData
		): Intent = Intent(context, SimulatorScreenActivity::class.java)
			.putExtra(SCENARIO_ID, scenarioId)
			.putExtra(TEAM_NAME, teamName)
			.putExtra(SCENARIO_DATA, scenarioData)
	}

	private val viewModel: SimulatorScreenViewModel by viewModels()

	/**
	 * Lazy because getString needs the activity's resources, which are not ready while fields
	 * initialise at construction.
	 */
	private val overflowMenuItems: List<OverflowMenuItem> by lazy {
		listOf(
			OverflowMenuItem(id = INSTRUCTIONS_ID, text = getString(R.string.instructions)),
			OverflowMenuItem(id = ENVIRONMENT_ID, text = getString(R.string.environment)),
			OverflowMenuItem(id = DEBUG_ID, text = getString(R.string.debug)),
			OverflowMenuItem(id = SNAPSHOT_ID, text = getString(R.string.snapshot))
		)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Keeps the display awake while the simulator is open; cleared again in onDestroy.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

		// The default of -1 makes a missing extra fail the same check as an id of 0 or below.
		val scenarioId = intent.getIntExtra(SCENARIO_ID, -1)
		if (scenarioId <= 0) throw IllegalStateException("Scenario Id is Required")

		// A missing extra fails requireNotNull, and a name such as "  " trims to empty and throws.
		val teamName = requireNotNull(intent.getStringExtra(TEAM_NAME))
		if (teamName.trim().isEmpty()) throw IllegalStateException("Phone Info is Required")

		// A missing extra or a Parcelable of another type becomes null through the safe cast and
		// throws.
		val scenarioData =
			intent.getParcelableExtra<Parcelable>(SCENARIO_DATA) as? ScenarioData
				?: throw IllegalArgumentException("Scenario Data is Required")

		viewModel.start(scenarioData, teamName, scenarioId)

		// The coroutine is cancelled with lifecycleScope when the activity is destroyed, so
		// effects are still handled while the activity is paused.
		lifecycleScope.launch {
			viewModel.effects.collect {
				handleEffects(it)
			}
		}

		setContent {
			// Recomposes the screen whenever the view model emits a new state.
			val uiState by viewModel.uiState.collectAsState()

			AppTheme {
				SimulatorScreen(
					state = uiState,
					onStopScanClicked = { viewModel.onCommand(OnStopScanClicked) },
					onUpClicked = { viewModel.onCommand(OnUpClicked) },
					overflowMenuItems = overflowMenuItems,
					onOverflowMenuItemClicked = { id ->
						when (id) {
							// Each menu id becomes its matching command; any other id is ignored.
							INSTRUCTIONS_ID -> viewModel.onCommand(OnInstructionsClicked)
							ENVIRONMENT_ID -> viewModel.onCommand(OnEnvironmentClicked)
							DEBUG_ID -> viewModel.onCommand(OnDebugClicked)
							SNAPSHOT_ID -> viewModel.onCommand(OnSnapshotClicked)
							else -> {}
						}
					}
				)
			}
		}
	}


	override fun onResume() {
		super.onResume()
		// Forwards lifecycle changes as commands so the view model can react to the screen being
		// shown or hidden.
		viewModel.onCommand(OnResumed)
	}

	override fun onPause() {
		super.onPause()
		viewModel.onCommand(OnPaused)
	}

	override fun onDestroy() {
		super.onDestroy()
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
	}

	private fun handleEffects(effect: SimulatorScreenEffect) {
		when (effect) {
			// Stops the view model before finish so the simulator is shut down when the screen
			// closes.
			SimulatorStoppedEffect -> {
				viewModel.stop()
				finish()
			}
			is NavigateToSnapshotScreenEffect -> Router.navigateToSnapshotScreen(
				context = this,
				nearbyBeacons = effect.nearbyBeacons,
				scenarioData = effect.scenarioData
			)
			is NavigateToDebugScreenEffect -> Router.navigateToDebugScreen(
				context = this,
				debugData = effect.debugData
			)
			// Effects without a payload are objects, matched by equality rather than with is.
			NavigateToEnvironmentScreenEffect -> Router.navigateToEnvironmentScreen(context = this)
			NavigateToInstructionsScreenEffect -> Router.navigateToInstructionsScreen(context = this)
			else -> Unit
		}
	}

}
