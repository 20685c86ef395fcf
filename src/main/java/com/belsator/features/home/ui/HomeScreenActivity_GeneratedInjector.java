/*
 * Declares the one call that fills a HomeScreenActivity's injected members.
 */
package com.belsator.features.home.ui;

public interface HomeScreenActivity_GeneratedInjector {
  void injectHomeScreenActivity(HomeScreenActivity homeScreenActivity);
}
