/*
 * Declares the one call that fills a SimulatorScreenActivity's injected members.
 */
package com.belsator.features.simulator.ui;

public interface SimulatorScreenActivity_GeneratedInjector {
  void injectSimulatorScreenActivity(SimulatorScreenActivity simulatorScreenActivity);
}
