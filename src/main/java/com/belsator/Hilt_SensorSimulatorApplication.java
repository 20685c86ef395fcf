/*
 * Supplies the application's root dependency component and injects the application while it is
 * created. ApplicationComponentManager builds the component once, through the supplier below, and
 * generatedComponent hands that same instance to every caller.
 */
package com.belsator;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the @HiltAndroidApp SensorSimulatorApplication: builds the root component from
 * Dagger's generated SingletonC and injects the application in onCreate.
 */
public abstract class Hilt_SensorSimulatorApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before the injection call, so if onCreate runs again the application is not injected a
   * second time.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Runs only when the manager first asks for the component. The context module wraps this
      // application instance.
      return DaggerSensorSimulatorApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SensorSimulatorApplication.this))
          .build();
    }
  });

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((SensorSimulatorApplication_GeneratedInjector) generatedComponent()).injectSensorSimulatorApplication(UnsafeCasts.<SensorSimulatorApplication>unsafeCast(this));
    }
    // Injection happens before super.onCreate, so injected fields are already set when the
    // subclass's own onCreate code runs after its super call.
    super.onCreate();
  }
}
