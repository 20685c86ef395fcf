/*
 * Declares the one call that fills a SensorSimulatorActivity's injected members.
 */
package com.belsator.legacy.sensorsimulator;

public interface SensorSimulatorActivity_GeneratedInjector {
  void injectSensorSimulatorActivity(SensorSimulatorActivity sensorSimulatorActivity);
}
