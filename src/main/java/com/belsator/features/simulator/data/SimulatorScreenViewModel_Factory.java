/*
 * Builds SimulatorScreenViewModel instances from four dependencies: a NetworkService, a
 * StringResourceProvider, a BeaconManager and an AlarmPlayer. The factory stores one provider for
 * each dependency. get pulls a value from every provider and forwards them to newInstance, which
 * passes them on to the constructor in the same order. Code that already holds all four
 * dependencies can call the static newInstance without a factory.
 */
package com.belsator.features.simulator.data;

import com.belsator.core.AlarmPlayer;
import com.belsator.core.BeaconManager;
import com.belsator.core.StringResourceProvider;
import com.belsator.networking.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimulatorScreenViewModel_Factory implements Factory<SimulatorScreenViewModel> {
  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<StringResourceProvider> stringResourceProvider;

  private final Provider<BeaconManager> beaconManagerProvider;

  private final Provider<AlarmPlayer> alarmPlayerProvider;

  public SimulatorScreenViewModel_Factory(Provider<NetworkService> networkServiceProvider,
      Provider<StringResourceProvider> stringResourceProvider,
      Provider<BeaconManager> beaconManagerProvider, Provider<AlarmPlayer> alarmPlayerProvider) {
    this.networkServiceProvider = networkServiceProvider;
    this.stringResourceProvider = stringResourceProvider;
    this.beaconManagerProvider = beaconManagerProvider;
    this.alarmPlayerProvider = alarmPlayerProvider;
  }

  @Override
  public SimulatorScreenViewModel get() {
    // The providers are queried left to right on every call, so each get yields a new view model.
    // Whether the dependencies are shared across view models depends on how each provider is
    // scoped.
    return newInstance(networkServiceProvider.get(), stringResourceProvider.get(), beaconManagerProvider.get(), alarmPlayerProvider.get());
  }

  public static SimulatorScreenViewModel_Factory create(
      Provider<NetworkService> networkServiceProvider,
      Provider<StringResourceProvider> stringResourceProvider,
      Provider<BeaconManager> beaconManagerProvider, Provider<AlarmPlayer> alarmPlayerProvider) {
    return new SimulatorScreenViewModel_Factory(networkServiceProvider, stringResourceProvider, beaconManagerProvider, alarmPlayerProvider);
  }

  /**
   * The parameters are in the constructor's order. If the constructor gains, loses or reorders a
   * parameter, this method, get, create and the constructor here must all change with it.
   */
  public static SimulatorScreenViewModel newInstance(NetworkService networkService,
      StringResourceProvider stringResourceProvider, BeaconManager beaconManager,
      AlarmPlayer alarmPlayer) {
    return new SimulatorScreenViewModel(networkService, stringResourceProvider, beaconManager, alarmPlayer);
  }
}
