/*
 * Result of isValidScenarioId: whether the server accepted a scenario id.
 */
package com.belsator.model

data class Validation(
    val isvalid:Boolean
)
