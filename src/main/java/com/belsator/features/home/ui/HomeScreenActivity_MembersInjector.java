/*
 * Sets the beaconManager field of a HomeScreenActivity from a Provider. The constructor, or
 * create, stores the provider, and each injectMembers call takes one BeaconManager from it and
 * passes it to the static injectBeaconManager. Callers that already hold a BeaconManager can call
 * injectBeaconManager directly and skip the provider.
 */
package com.belsator.features.home.ui;

import com.belsator.core.BeaconManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeScreenActivity_MembersInjector implements MembersInjector<HomeScreenActivity> {
  private final Provider<BeaconManager> beaconManagerProvider;

  public HomeScreenActivity_MembersInjector(Provider<BeaconManager> beaconManagerProvider) {
    this.beaconManagerProvider = beaconManagerProvider;
  }

  public static MembersInjector<HomeScreenActivity> create(
      Provider<BeaconManager> beaconManagerProvider) {
    return new HomeScreenActivity_MembersInjector(beaconManagerProvider);
  }

  @Override
  public void injectMembers(HomeScreenActivity instance) {
    // get() runs on every injection, so whether activities share one BeaconManager depends on the
    // provider's scoping.
    injectBeaconManager(instance, beaconManagerProvider.get());
  }

  public static void injectBeaconManager(HomeScreenActivity instance, BeaconManager beaconManager) {
    instance.beaconManager = beaconManager;
  }
}
