/*
 * Supplies NetworkService by delegating to AppModule.networkServiceProvider(). get() passes the
 * stored module to the static method, which rejects a null result through
 * checkNotNullFromProvides. The factory needs no inputs and keeps no other state.
 */
package com.belsator.core;

import com.belsator.networking.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_NetworkServiceProviderFactory implements Factory<NetworkService> {
  private final AppModule module;

  public AppModule_NetworkServiceProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public NetworkService get() {
    return networkServiceProvider(module);
  }

  public static AppModule_NetworkServiceProviderFactory create(AppModule module) {
    return new AppModule_NetworkServiceProviderFactory(module);
  }

  public static NetworkService networkServiceProvider(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.networkServiceProvider());
  }
}
