/*
 * Builds NetworkStatusInterceptor instances around a NetworkStatusProvider. The factory keeps a
 * provider for that dependency, and each get call fetches a value from it and passes it to
 * newInstance, which calls the constructor. Code that already holds a NetworkStatusProvider can
 * call newInstance directly.
 */
package com.belsator.networking;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkStatusInterceptor_Factory implements Factory<NetworkStatusInterceptor> {
  private final Provider<NetworkStatusProvider> networkStatusProvider;

  public NetworkStatusInterceptor_Factory(
      Provider<NetworkStatusProvider> networkStatusProvider) {
    this.networkStatusProvider = networkStatusProvider;
  }

  @Override
  public NetworkStatusInterceptor get() {
    // Each call creates a separate interceptor and queries the provider again.
    return newInstance(networkStatusProvider.get());
  }

  public static NetworkStatusInterceptor_Factory create(
      Provider<NetworkStatusProvider> networkStatusProvider) {
    return new NetworkStatusInterceptor_Factory(networkStatusProvider);
  }

  public static NetworkStatusInterceptor newInstance(NetworkStatusProvider networkStatusProvider) {
    return new NetworkStatusInterceptor(networkStatusProvider);
  }
}
