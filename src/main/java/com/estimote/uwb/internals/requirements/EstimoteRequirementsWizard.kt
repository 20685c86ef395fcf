/*
 * Walks an app through the prerequisites for UWB ranging: the device must report the UWB system
 * feature, the listed runtime permissions must be granted, Bluetooth must be on and location must
 * be enabled. initRequirementsWizard registers three activity-result launchers, and launch starts
 * the chain with a permission request. Each launcher callback feeds evaluatePermissions, which
 * either reports the denials it was given or re-reads the live state and opens the launcher for
 * the first unmet step. The chain repeats this way until onGranted or onDenied is called, and
 * unregister releases the launchers.
 */
package com.estimote.uwb.internals.requirements

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.estimote.uwb.api.requirements.DeniedRequirement
import com.estimote.uwb.api.requirements.InitializationError
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Permissions that are checked and requested at each step; any the request callback reports as
 * refused are mapped through DeniedRequirement.fromManifestPermission.
 */
internal val ManifestPermissions: List<String> = listOf(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_CONNECT,
    Manifest.permission.UWB_RANGING,
).apply {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) plus(Manifest.permission.NEARBY_WIFI_DEVICES)
}

/**
 * Holds the three launchers between initRequirementsWizard and unregister. They stay null until
 * initialization gets past the UWB feature check, and launch throws InitializationError while
 * permissionsLauncher is null.
 */
class EstimoteRequirementsWizard() : RequirementsWizard {
    private var permissionsLauncher: ActivityResultLauncher<Array<String>>? = null
    private var bluetoothLauncher: ActivityResultLauncher<Intent>? = null
    private var locationLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    override fun initRequirementsWizard(
        context: Context,
        activityResultCaller: ActivityResultCaller,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit
    ) {
        // A device without the UWB feature is reported on its own and nothing is registered, so
        // every launcher stays null.
        getUwbFeatureMissing(context)?.let {
            onDenied(listOf(it))
            return
        }
        val bluetoothManager: BluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter: BluetoothAdapter = bluetoothManager.adapter

        // All three launchers are registered together because each callback may open another one.
        // AndroidX requires registerForActivityResult to run before the caller reaches STARTED, so
        // this call belongs in creation-time setup.
        permissionsLauncher = registerForPermissionsResult(
            activityResultCaller, bluetoothAdapter, onGranted, onDenied, context
        )

        bluetoothLauncher = registerForBluetoothResult(
            activityResultCaller, bluetoothAdapter, onGranted, onDenied, context
        )

        locationLauncher = registerForLocationResult(
            activityResultCaller, bluetoothAdapter, onGranted, onDenied, context
        )
    }


    private fun registerForPermissionsResult(
        activityResultCaller: ActivityResultCaller,
        bluetoothAdapter: BluetoothAdapter,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit,
        context: Context
    ): ActivityResultLauncher<Array<String>> {

        return activityResultCaller.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { resultGrants ->
            val denyPermissions = resultGrants.filterNot { it.value }.map { it.key }
                .map { DeniedRequirement.fromManifestPermission(it) }

            evaluatePermissions(
                context = context,
                deniedRequirements = denyPermissions,
                bluetoothAdapter = bluetoothAdapter,
                onGranted = onGranted,
                onDenied = onDenied
            )
        }
    }

    private fun registerForBluetoothResult(
        activityResultCaller: ActivityResultCaller,
        bluetoothAdapter: BluetoothAdapter,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit,
        context: Context
    ): ActivityResultLauncher<Intent> {
        return activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Any result other than RESULT_OK, including the user backing out, counts as
            // BluetoothDisabled and ends the chain.
            evaluatePermissions(
                context = context,
                deniedRequirements = listOfNotNull(if (it.resultCode == Activity.RESULT_OK) null else DeniedRequirement.BluetoothDisabled),
                bluetoothAdapter = bluetoothAdapter,
                onGranted = onGranted,
                onDenied = onDenied
            )
        }
    }

    private fun registerForLocationResult(
        activityResultCaller: ActivityResultCaller,
        bluetoothAdapter: BluetoothAdapter,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit,
        context: Context
    ): ActivityResultLauncher<IntentSenderRequest> {
        return activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) {
            // Any result other than RESULT_OK from the settings dialog counts as LocationDisabled
            // and ends the chain.
            evaluatePermissions(
                context = context,
                deniedRequirements = listOfNotNull(if (it.resultCode == Activity.RESULT_OK) null else DeniedRequirement.LocationDisabled),
                bluetoothAdapter = bluetoothAdapter,
                onGranted = onGranted,
                onDenied = onDenied
            )
        }
    }


    private fun evaluatePermissions(
        context: Context,
        deniedRequirements: List<DeniedRequirement>,
        bluetoothAdapter: BluetoothAdapter,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit,
    ) {
        // Denials from the latest result end the chain at once, and the other steps are not
        // re-checked.
        if (deniedRequirements.isNotEmpty()) {
            onDenied(deniedRequirements)
            return
        }

        // State is read fresh on every pass, so a step that was satisfied outside the wizard is
        // skipped.
        val missingManifestPermissions = getMissingPermissions(context, ManifestPermissions)
        val isAllPermissionsGranted = missingManifestPermissions.isEmpty()
        val isBluetoothEnabled = bluetoothAdapter.isEnabled
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isLocationEnabled = locationManager.isLocationEnabled

        // The steps run in a fixed order: permissions, then Bluetooth, then location. Each branch
        // returns after launching, and the next step is reached only when that launcher's callback
        // re-enters this method.
        if (!isAllPermissionsGranted) {
            // Only the permissions that are still missing are requested again.
            permissionsLauncher?.launch(missingManifestPermissions.toTypedArray())
            return
        }

        if (!isBluetoothEnabled) {
            bluetoothLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            return
        }

        if (!isLocationEnabled) {
            promptEnableLocation(context, onDenied)
            return
        }

        onGranted()
    }

    @SuppressLint("MissingPermission")
    private fun promptEnableLocation(
        context: Context,
        onDenied: (List<DeniedRequirement>) -> Unit
    ) {
        // This high-accuracy request with a 10000 ms interval only serves to ask the settings
        // client whether the current location settings satisfy it.
        val locRequest = LocationRequest
            .Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 10000).build()
        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locRequest)
            .build()
        val result =
            LocationServices.getSettingsClient(context).checkLocationSettings(locationSettingsRequest)
        // Only the failure path is handled here. A resolvable failure opens the system dialog
        // through locationLauncher, whose callback re-enters evaluatePermissions.
        result.addOnFailureListener { ex ->
            try {
                // Only a resolvable failure can open the system settings dialog. The cast throws
                // for any other exception, which is reported as location disabled.
                val resolvable = ex as ResolvableApiException
                val locationRequest = IntentSenderRequest
                    .Builder(resolvable.resolution)
                    .build()
                locationLauncher?.launch(locationRequest)

            } catch (e: Throwable) {
                onDenied(listOf(DeniedRequirement.LocationDisabled))
            }
        }
    }

    override fun launch(context: Context) {
        // Starts the chain at the permission step even when nothing is missing. In that case the
        // contract returns an empty map, so the callback finds no denials and moves on to the
        // Bluetooth and location checks.
        val missingPermissions = getMissingPermissions(context, ManifestPermissions)
        (permissionsLauncher ?: throw InitializationError).launch(
            missingPermissions.toTypedArray()
        )
    }

    /**
     * Covers only the UWB feature and the permissions, not Bluetooth or location state. For
     * example, a UWB device missing only UWB_RANGING returns one entry.
     */
    override fun getMissingRequirements(context: Context): List<DeniedRequirement> {
        val uwbFeatureMissing = getUwbFeatureMissing(context)

        return listOfNotNull(uwbFeatureMissing)
            .plus(getMissingPermissions(context, ManifestPermissions)
                .map { DeniedRequirement.fromManifestPermission(it) }
            )
    }


    /**
     * Keeps the input order and returns an empty list when every permission is granted.
     */
    private fun getMissingPermissions(context: Context, permissions: List<String>): List<String> =
        permissions.filter { permission ->
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        }

    /**
     * Returns HasUWBFeature when the feature is absent and null when it is present.
     */
    private fun getUwbFeatureMissing(context: Context): DeniedRequirement? =
        DeniedRequirement.HasUWBFeature.takeIf { !context.packageManager.hasSystemFeature(PackageManager.FEATURE_UWB) }

    /**
     * The fields are not reset to null, so a later launch call still reaches the unregistered
     * permissions launcher rather than throwing InitializationError.
     */
    override fun unregister() {
        bluetoothLauncher?.unregister()
        permissionsLauncher?.unregister()
        locationLauncher?.unregister()
    }

}
