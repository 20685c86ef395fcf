/*
 * Declares the one call that fills an EnvironmentActivity's injected members.
 */
package com.belsator.features.environment.ui;

public interface EnvironmentActivity_GeneratedInjector {
  void injectEnvironmentActivity(EnvironmentActivity environmentActivity);
}
