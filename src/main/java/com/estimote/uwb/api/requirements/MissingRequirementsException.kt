package com.estimote.uwb.api.requirements

/** Missing requirements or permissions. */
data class MissingRequirementsException(val missingPermissions: List<DeniedRequirement>) : Throwable()
