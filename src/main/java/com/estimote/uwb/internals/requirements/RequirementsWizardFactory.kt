/*
 * Returns a new EstimoteRequirementsWizard on every call, which Java callers reach as a static
 * method.
 */
package com.estimote.uwb.internals.requirements

class RequirementsWizardFactory {
    companion object {
        @JvmStatic
        fun createEstimoteRequirementsWizard(): EstimoteRequirementsWizard {
            return EstimoteRequirementsWizard()
        }
    }
}
