/*
 * Runs the home screen: on creation it asks for the required permissions unless
 * Utils.hasPermissions says they are held, renders HomeScreen from the view model's state flow,
 * and turns each UI callback into a HomeScreenCommand for the view model. One-shot effects from
 * the view model are collected in the lifecycle scope and become navigation through Router. After
 * each permission result, the request is repeated while a denied permission can still be asked
 * for.
 */
package com.belsator.features.home.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.belsator.core.BeaconManager
import com.belsator.core.Router
import com.belsator.features.home.data.HomeScreenCommand
import com.belsator.features.home.data.HomeScreenEffect
import com.belsator.features.home.data.HomeScreenViewModel
import com.belsator.theme.AppTheme
import com.belsator.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * onRequestPermissionsResult checks this code, so results of any other request are ignored.
 */
private const val PERMISSION_REQUEST_CODE = 4

@AndroidEntryPoint
class HomeScreenActivity : Hilt_HomeScreenActivity() {

    /**
     * Hilt assigns this during creation, so reading it before super.onCreate throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var beaconManager: BeaconManager

    /**
     * Scoped to this activity, so the same instance supplies both state and effects and survives
     * configuration changes.
     */
    private val viewModel: HomeScreenViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The request does not block, so content is set at once and the screen shows behind the
        // permission dialog.
        if (!Utils.hasPermissions(this)) {
            requestPermission()
        }

        setContent {

            // Each new uiState value recomposes HomeScreen with it.
            val state by viewModel.uiState.collectAsState()

            AppTheme{
                HomeScreen(
                    state = state,
                    onInstructionsClicked = {viewModel.onCommand(HomeScreenCommand.OnInstructionsClicked)},
                    onScenarioIdChanged = {viewModel.onCommand(HomeScreenCommand.OnScenarioIdChanged(it))},
                    onTeamChanged = {viewModel.onCommand(HomeScreenCommand.OnTeamChanged(it))},
                    onSubmitButtonClicked = {viewModel.onCommand(HomeScreenCommand.OnSubmitButtonClicked)},
                    onErrorMessageShown = {viewModel.onCommand(HomeScreenCommand.OnErrorMessageShown)},
                )
            }
        }

        // The collection stops when lifecycleScope is cancelled on destroy.
        lifecycleScope.launch {
            viewModel.effects.collect{
                handleEffects(it)
            }
        }
    }

    /**
     * NoEffect does nothing; the simulator effect passes scenarioData, teamName and scenarioId
     * through unchanged.
     */
    private fun handleEffects(effect : HomeScreenEffect){
        when(effect){
            is HomeScreenEffect.NavigateToSensorSimulatorScreenEffect -> Router.navigateToSensorSimulatorScreen(this,effect.scenarioData,effect.teamName,effect.scenarioId)
            is HomeScreenEffect.NavigateToInstructionsScreenEffect -> Router.navigateToInstructionsScreen(this)
            HomeScreenEffect.NoEffect -> {}
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Ask again as long as a denied permission can still be asked for; one the system
            // denies at once (never ask again, or unknown to the device) shows no rationale.
            grantResults.forEachIndexed { index, it ->
                if (it != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                    // Re-requests the whole permission set, not just the denied one.
                    requestPermission()
                    // Returning ends the loop, so several denials still lead to a single new
                    // request.
                    return
                }
            }
        }
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, REQUIRED_PERMISSIONS,
            PERMISSION_REQUEST_CODE
        )
    }

    companion object{
        /**
         * The getter builds a fresh array on every access: three permissions, plus UWB_RANGING on
         * UPSIDE_DOWN_CAKE and later.
         */
        private val REQUIRED_PERMISSIONS : Array<String>
            get() = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
            ).let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    it + Manifest.permission.UWB_RANGING
                } else {
                    it
                }
            }
    }
}
