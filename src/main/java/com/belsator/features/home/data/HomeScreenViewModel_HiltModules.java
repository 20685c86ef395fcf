/*
 * Registers HomeScreenViewModel with Hilt's view-model lookup under its fully qualified class
 * name. KeyModule adds that name to the key set, and BindsModule maps the same name to the view
 * model. The two strings must stay identical to each other and to the class's real name, or the
 * key and the binding no longer pair up.
 */
package com.belsator.features.home.data;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeScreenViewModel_HiltModules {
  private HomeScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.belsator.features.home.data.HomeScreenViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.belsator.features.home.data.HomeScreenViewModel")
    public abstract ViewModel binds(HomeScreenViewModel vm);
  }
}
