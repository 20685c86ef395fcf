/*
 * Builds BeaconManager directly through its constructor from a Context and an EstimoteUWBManager,
 * with no module method in between. get() resolves both providers, context first, and constructs a
 * new BeaconManager each time. create() only stores the two providers for later use.
 */
package com.belsator.core;

import android.content.Context;

import com.estimote.uwb.api.EstimoteUWBManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeaconManager_Factory implements Factory<BeaconManager> {
  private final Provider<Context> contextProvider;

  private final Provider<EstimoteUWBManager> estimoteUWBManagerProvider;

  public BeaconManager_Factory(Provider<Context> contextProvider,
      Provider<EstimoteUWBManager> estimoteUWBManagerProvider) {
    this.contextProvider = contextProvider;
    this.estimoteUWBManagerProvider = estimoteUWBManagerProvider;
  }

  @Override
  public BeaconManager get() {
    return newInstance(contextProvider.get(), estimoteUWBManagerProvider.get());
  }

  public static BeaconManager_Factory create(Provider<Context> contextProvider,
      Provider<EstimoteUWBManager> estimoteUWBManagerProvider) {
    return new BeaconManager_Factory(contextProvider, estimoteUWBManagerProvider);
  }

  /**
   * This static path serves callers that already hold both dependencies; it adds no null checks of
   * its own.
   */
  public static BeaconManager newInstance(Context context,
      EstimoteUWBManager estimoteUWBManager) {
    return new BeaconManager(context, estimoteUWBManager);
  }
}
