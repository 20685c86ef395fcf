/*
 * Builds AlarmPlayerImpl from a Context provider. get() pulls a Context and calls the constructor
 * through newInstance without caching, so each call yields a new instance; create() only wraps the
 * provider.
 */
package com.belsator.core;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmPlayerImpl_Factory implements Factory<AlarmPlayerImpl> {
  private final Provider<Context> contextProvider;

  public AlarmPlayerImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AlarmPlayerImpl get() {
    return newInstance(contextProvider.get());
  }

  public static AlarmPlayerImpl_Factory create(Provider<Context> contextProvider) {
    return new AlarmPlayerImpl_Factory(contextProvider);
  }

  public static AlarmPlayerImpl newInstance(Context context) {
    return new AlarmPlayerImpl(context);
  }
}
