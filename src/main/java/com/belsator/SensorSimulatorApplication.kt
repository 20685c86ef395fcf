/*
 * Hilt-enabled application entry point; on start it forces the light theme app-wide and routes
 * Timber logging to logcat through a debug tree.
 */
package com.belsator

import androidx.appcompat.app.AppCompatDelegate

import dagger.hilt.android.HiltAndroidApp

import timber.log.Timber

/**
 * The main Application class for the app.
 */
@HiltAndroidApp
class SensorSimulatorApplication : Hilt_SensorSimulatorApplication() {

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        Timber.plant(Timber.DebugTree())
    }
}
