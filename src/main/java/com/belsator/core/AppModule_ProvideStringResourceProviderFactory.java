/*
 * Supplies StringResourceProvider by resolving a Context on each get() and passing it, with the
 * stored module, to AppModule.provideStringResourceProvider. create() only wraps its arguments;
 * nothing is resolved until get() runs.
 */
package com.belsator.core;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideStringResourceProviderFactory implements Factory<StringResourceProvider> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideStringResourceProviderFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StringResourceProvider get() {
    return provideStringResourceProvider(module, contextProvider.get());
  }

  public static AppModule_ProvideStringResourceProviderFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideStringResourceProviderFactory(module, contextProvider);
  }

  public static StringResourceProvider provideStringResourceProvider(AppModule instance,
      Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so consumers of
    // StringResourceProvider never receive a null.
    return Preconditions.checkNotNullFromProvides(instance.provideStringResourceProvider(context));
  }
}
