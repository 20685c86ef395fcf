/*
 * Exposes the SimulatorScreenViewModel key string from KeyModule as a Factory. create always
 * returns the same instance, which a holder class creates the first time it is accessed. provide
 * throws if KeyModule.provide ever returns null.
 */
package com.belsator.features.simulator.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SimulatorScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SimulatorScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SimulatorScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SimulatorScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SimulatorScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
