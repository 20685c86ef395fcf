/*
 * Builds StringResourceProviderImpl through its constructor from a Context pulled on each get(),
 * returning a new instance per call. create() wraps the Context provider, and newInstance serves
 * callers that already hold a Context.
 */
package com.belsator.core;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StringResourceProviderImpl_Factory implements Factory<StringResourceProviderImpl> {
  private final Provider<Context> contextProvider;

  public StringResourceProviderImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StringResourceProviderImpl get() {
    return newInstance(contextProvider.get());
  }

  public static StringResourceProviderImpl_Factory create(Provider<Context> contextProvider) {
    return new StringResourceProviderImpl_Factory(contextProvider);
  }

  public static StringResourceProviderImpl newInstance(Context context) {
    return new StringResourceProviderImpl(context);
  }
}
