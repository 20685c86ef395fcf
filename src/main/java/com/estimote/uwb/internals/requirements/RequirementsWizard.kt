package com.estimote.uwb.internals.requirements

import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.estimote.uwb.api.requirements.DeniedRequirement

/**
 * Call init while the caller is being created, then call launch to start the prompts and
 * unregister when the prompts are no longer needed.
 */
interface RequirementsWizard {

    /**
     * Registers the contract callers used to request missing UWB prerequisites.
     * If the device has no UWB feature, [onDenied] is called right away and nothing is registered.
     * @param context app context
     * @param activityResultCaller contract caller [Fragment]/[FragmentActivity]
     * @param onGranted called when all prerequisites are granted
     * @param onDenied called with the list of not granted requirements
     *  @see DeniedRequirement for all possible values passed to [onDenied] callback
     */
    fun initRequirementsWizard(
        context: Context,
        activityResultCaller: ActivityResultCaller,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit
    )

    /**
     * Registers the contract callers using the given [Fragment] as context and contract caller.
     * @param fragment provides app context and contract caller
     * @param onGranted called when all prerequisites are granted
     * @param onDenied default Toast with message will be shown if there are denied permissions
     * @see DeniedRequirement for all possible values passed to [onDenied] callback
     */
    fun initRequirementsWizard(
        fragment: Fragment,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit =
            { deniedList ->
                Toast.makeText(
                    fragment.context,
                    "Please grant following permissions: $deniedList",
                    Toast.LENGTH_LONG
                ).show()
            },
    ) {
        // requireContext throws if the fragment is not attached. Calling this from onCreate works
        // for both that rule and the rule that registration must happen before STARTED.
        initRequirementsWizard(fragment.requireContext(), fragment, onGranted, onDenied)
    }

    /**
     * Registers the contract callers using the given [FragmentActivity] as context and contract caller.
     * @param activity provides app context and contract caller
     * @param onGranted called when all prerequisites are granted
     * @param onDenied default Toast with message will be shown if there are denied permissions
     * @see DeniedRequirement for all possible values passed to [onDenied] callback
     */
    fun initRequirementsWizard(
        activity: FragmentActivity,
        onGranted: () -> Unit,
        onDenied: (List<DeniedRequirement>) -> Unit =
            { deniedList ->
                Toast.makeText(
                    activity.baseContext,
                    "Please grant following permissions: $deniedList",
                    Toast.LENGTH_LONG
                ).show()
            },
    ) {
        // baseContext is used both for the system services and for the default Toast.
        initRequirementsWizard(activity.baseContext, activity, onGranted, onDenied)
    }

    /**
     * launch requirements wizard
     * @param context app context
     */
    fun launch(context: Context)

    /**
     * Returns list of current denied requirements
     * @see DeniedRequirement
     */
    fun getMissingRequirements(context: Context): List<DeniedRequirement>

    /**
     * unregister contract callers
     */
    fun unregister()
}
