/*
 * Supplies NetworkStatusProvider by resolving a Context from its provider on every get() and
 * passing it, with the stored module, to AppModule.networkStatusProvider. The static method can be
 * called directly when a Context is already at hand.
 */
package com.belsator.core;

import android.content.Context;

import com.belsator.networking.NetworkStatusProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_NetworkStatusProviderFactory implements Factory<NetworkStatusProvider> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_NetworkStatusProviderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkStatusProvider get() {
    return networkStatusProvider(module, contextProvider.get());
  }

  public static AppModule_NetworkStatusProviderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_NetworkStatusProviderFactory(module, contextProvider);
  }

  public static NetworkStatusProvider networkStatusProvider(AppModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches the injection site.
    return Preconditions.checkNotNullFromProvides(instance.networkStatusProvider(context));
  }
}
