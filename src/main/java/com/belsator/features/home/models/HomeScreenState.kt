package com.belsator.features.home.models

/** Home screen UI state. */
data class HomeScreenState(
    val scenarioId: String = "",
    val teamName: String = "",
    val appVersion: String = "",
    val buildDate: String = "",
    val buildHash: String = "",
    val errorMessage: String? = null,
    val loadingDialogMessage: String? = null
)
