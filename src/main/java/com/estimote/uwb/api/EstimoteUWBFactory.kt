package com.estimote.uwb.api

import com.estimote.uwb.internals.EstimoteUWBManagerImpl
import com.estimote.uwb.internals.connection.ConnectionRepository
import com.estimote.uwb.internals.requirements.RequirementsWizardFactory
import com.estimote.uwb.internals.scanning.EstimoteUWBScanCallback

/**
 * Entry point for clients SDK.
 */
class EstimoteUWBFactory {

    companion object {

        /**
         * Creates the object responsible to manage all interactions with estimote devices.
         * @return new and ready EstimoteUwbManager object.
         */
        fun create(): EstimoteUWBManager {
            // Each call builds a new manager with its own new connection repository and scan
            // callback, so separate managers do not share these.
            return EstimoteUWBManagerImpl(
                ConnectionRepository(),
                RequirementsWizardFactory.createEstimoteRequirementsWizard(),
                EstimoteUWBScanCallback()
            )
        }
    }
}
