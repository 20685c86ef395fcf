/*
 * Builds HomeScreenViewModel instances from a NetworkService and a StringResourceProvider. The
 * factory keeps one provider for each dependency. get asks each provider for a value, in the
 * constructor's parameter order, and passes both values to newInstance, which calls the
 * constructor. Code that already holds both dependencies can call newInstance without a factory.
 */
package com.belsator.features.home.data;

import com.belsator.core.StringResourceProvider;
import com.belsator.networking.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeScreenViewModel_Factory implements Factory<HomeScreenViewModel> {
  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<StringResourceProvider> stringResourceProvider;

  public HomeScreenViewModel_Factory(Provider<NetworkService> networkServiceProvider,
      Provider<StringResourceProvider> stringResourceProvider) {
    this.networkServiceProvider = networkServiceProvider;
    this.stringResourceProvider = stringResourceProvider;
  }

  @Override
  public HomeScreenViewModel get() {
    // Every call builds a new view model and queries both providers again.
    return newInstance(networkServiceProvider.get(), stringResourceProvider.get());
  }

  public static HomeScreenViewModel_Factory create(
      Provider<NetworkService> networkServiceProvider,
      Provider<StringResourceProvider> stringResourceProvider) {
    return new HomeScreenViewModel_Factory(networkServiceProvider, stringResourceProvider);
  }

  public static HomeScreenViewModel newInstance(NetworkService networkService,
      StringResourceProvider stringResourceProvider) {
    return new HomeScreenViewModel(networkService, stringResourceProvider);
  }
}
