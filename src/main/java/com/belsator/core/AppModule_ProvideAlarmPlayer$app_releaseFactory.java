/*
 * Binds the AlarmPlayer interface to an implementation. get() obtains an AlarmPlayerImpl from
 * implProvider and hands it to AppModule.provideAlarmPlayer$app_release, whose return value is
 * null-checked before being returned.
 */
package com.belsator.core;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAlarmPlayer$app_releaseFactory implements Factory<AlarmPlayer> {
  private final AppModule module;

  private final Provider<AlarmPlayerImpl> implProvider;

  public AppModule_ProvideAlarmPlayer$app_releaseFactory(AppModule module,
      Provider<AlarmPlayerImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AlarmPlayer get() {
    // The impl is resolved before the module method runs on every get(), so a failure building
    // AlarmPlayerImpl surfaces here rather than inside AppModule.
    return provideAlarmPlayer$app_release(module, implProvider.get());
  }

  public static AppModule_ProvideAlarmPlayer$app_releaseFactory create(AppModule module,
      Provider<AlarmPlayerImpl> implProvider) {
    return new AppModule_ProvideAlarmPlayer$app_releaseFactory(module, implProvider);
  }

  public static AlarmPlayer provideAlarmPlayer$app_release(AppModule instance,
      AlarmPlayerImpl impl) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmPlayer$app_release(impl));
  }
}
