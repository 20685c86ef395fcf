/*
 * Sets the beaconManager field of an EnvironmentActivity from a Provider. The constructor, or
 * create, stores the provider, and each injectMembers call takes one BeaconManager from it and
 * hands it to the static injectBeaconManager. Callers that already hold a BeaconManager can call
 * injectBeaconManager directly and skip the provider.
 */
package com.belsator.features.environment.ui;

import com.belsator.core.BeaconManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnvironmentActivity_MembersInjector implements MembersInjector<EnvironmentActivity> {
  private final Provider<BeaconManager> beaconManagerProvider;

  public EnvironmentActivity_MembersInjector(Provider<BeaconManager> beaconManagerProvider) {
    this.beaconManagerProvider = beaconManagerProvider;
  }

  public static MembersInjector<EnvironmentActivity> create(
      Provider<BeaconManager> beaconManagerProvider) {
    return new EnvironmentActivity_MembersInjector(beaconManagerProvider);
  }

  @Override
  public void injectMembers(EnvironmentActivity instance) {
    // get() runs on every injection, so whether activities share one BeaconManager depends on how
    // the provider is scoped.
    injectBeaconManager(instance, beaconManagerProvider.get());
  }

  public static void injectBeaconManager(EnvironmentActivity instance, BeaconManager beaconManager) {
    instance.beaconManager = beaconManager;
  }
}
