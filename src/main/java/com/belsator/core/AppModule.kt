/*
 * Hilt module that builds the app-wide singletons: the Retrofit service, a connectivity check, the
 * alarm player binding, an HTTP client, a string lookup and the UWB manager. The UWB choice
 * depends on whether the device reports the UWB hardware feature, so unsupported phones get a
 * manager that does nothing.
 */
package com.belsator.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.belsator.networking.NetworkService
import com.belsator.networking.NetworkStatusInterceptor
import com.belsator.networking.NetworkStatusProvider
import com.belsator.sensorsimulator.BuildConfig
import com.estimote.uwb.api.EstimoteUWBFactory
import com.estimote.uwb.api.EstimoteUWBManager

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The system property that points the app at another server; the built-in URL is the default.
 */
const val SERVICE_URL_PROPERTY = "sensorsimulator.service.url"

@Module
@InstallIn(SingletonComponent::class)
class AppModule {

    /**
     * The base URL is read from the system property when the singleton is first built, falling
     * back to the build-time URL when the property is unset.
     */
    @Provides
    @Singleton
    fun networkServiceProvider(): NetworkService = Retrofit.Builder()
        .baseUrl(System.getProperty(SERVICE_URL_PROPERTY, BuildConfig.SERVICE_URL))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(NetworkService::class.java)

    @Provides
    @Singleton
    fun networkStatusProvider(@ApplicationContext context: Context): NetworkStatusProvider =
        object : NetworkStatusProvider {
            // Checked fresh on each call rather than cached, so the answer follows the network as
            // it changes.
            override fun hasConnectionToNetwork(): Boolean {
                val manager = context.getSystemService(ConnectivityManager::class.java)
                return manager.getNetworkCapabilities(manager.activeNetwork).hasNetworkConnection()
            }
        }

    @Provides
    @Singleton
    internal fun provideAlarmPlayer(impl: AlarmPlayerImpl): AlarmPlayer = impl

    /**
     * Interceptors run in the order added, so logging sees a request before the network status
     * check handles it.
     */
    @Provides
    @Singleton
    fun provideHttpClient(
        httpInterceptor: HttpLoggingInterceptor,
        networkStatusInterceptor: NetworkStatusInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(httpInterceptor)
        .addInterceptor(networkStatusInterceptor)
        .build()

    @Provides
    @Singleton
    fun provideStringResourceProvider(@ApplicationContext context: Context): StringResourceProvider =
        StringResourceProviderImpl(context)

    /**
     * Devices without the UWB feature get NoOpEstimoteUWBManager, whose scans and connections do
     * nothing and whose flows stay silent.
     */
    @Provides
    @Singleton
    fun providesEstimoteUWBManager(@ApplicationContext context: Context): EstimoteUWBManager =
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_UWB)) {
            EstimoteUWBFactory.create()
        } else {
            NoOpEstimoteUWBManager()
        }
}

/**
 * Counts only Wi-Fi or cellular transports; null capabilities, such as when there is no active
 * network, give false.
 */
@SuppressLint("MissingPermission")
private fun NetworkCapabilities?.hasNetworkConnection(): Boolean {
    return this?.let {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    } ?: false
}
