/*
 * Supplies EstimoteUWBManager by passing a freshly resolved Context and the stored module to
 * AppModule.providesEstimoteUWBManager. Whether one manager is shared depends on how this binding
 * is scoped, since the factory itself caches nothing.
 */
package com.belsator.core;

import android.content.Context;

import com.estimote.uwb.api.EstimoteUWBManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesEstimoteUWBManagerFactory implements Factory<EstimoteUWBManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesEstimoteUWBManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EstimoteUWBManager get() {
    // The Context provider is called once per get(), so a scoped or unscoped Context binding flows
    // straight through to the module method.
    return providesEstimoteUWBManager(module, contextProvider.get());
  }

  public static AppModule_ProvidesEstimoteUWBManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesEstimoteUWBManagerFactory(module, contextProvider);
  }

  public static EstimoteUWBManager providesEstimoteUWBManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesEstimoteUWBManager(context));
  }
}
