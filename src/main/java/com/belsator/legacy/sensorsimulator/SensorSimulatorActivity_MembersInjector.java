/*
 * Sets the beaconManager field of a SensorSimulatorActivity from a Provider. The constructor, or
 * create, stores the provider, and each injectMembers call takes a BeaconManager from it and
 * passes it to the static injectBeaconManager. Callers that already hold a BeaconManager can use
 * injectBeaconManager alone, without a provider.
 */
package com.belsator.legacy.sensorsimulator;

import com.belsator.core.BeaconManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SensorSimulatorActivity_MembersInjector implements MembersInjector<SensorSimulatorActivity> {
  private final Provider<BeaconManager> beaconManagerProvider;

  public SensorSimulatorActivity_MembersInjector(Provider<BeaconManager> beaconManagerProvider) {
    this.beaconManagerProvider = beaconManagerProvider;
  }

  public static MembersInjector<SensorSimulatorActivity> create(
      Provider<BeaconManager> beaconManagerProvider) {
    return new SensorSimulatorActivity_MembersInjector(beaconManagerProvider);
  }

  @Override
  public void injectMembers(SensorSimulatorActivity instance) {
    // get() runs again for every activity injected, so whether they share one BeaconManager
    // depends on the provider's scope.
    injectBeaconManager(instance, beaconManagerProvider.get());
  }

  public static void injectBeaconManager(SensorSimulatorActivity instance,
      BeaconManager beaconManager) {
    instance.beaconManager = beaconManager;
  }
}
