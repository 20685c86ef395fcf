/*
 * Declares a one-method contract that injects dependencies into the SensorSimulatorApplication
 * instance passed to it.
 */
package com.belsator;

public interface SensorSimulatorApplication_GeneratedInjector {
  void injectSensorSimulatorApplication(SensorSimulatorApplication sensorSimulatorApplication);
}
