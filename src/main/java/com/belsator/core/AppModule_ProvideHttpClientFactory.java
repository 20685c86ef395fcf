/*
 * Supplies the OkHttpClient by resolving an HttpLoggingInterceptor and a NetworkStatusInterceptor
 * from their providers and handing both to AppModule.provideHttpClient. How those interceptors are
 * attached to the client is decided inside that module method, not here. The static method
 * null-checks the returned client.
 */
package com.belsator.core;

import com.belsator.networking.NetworkStatusInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AppModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  private final Provider<HttpLoggingInterceptor> httpInterceptorProvider;

  private final Provider<NetworkStatusInterceptor> networkStatusInterceptorProvider;

  public AppModule_ProvideHttpClientFactory(AppModule module,
      Provider<HttpLoggingInterceptor> httpInterceptorProvider,
      Provider<NetworkStatusInterceptor> networkStatusInterceptorProvider) {
    this.module = module;
    this.httpInterceptorProvider = httpInterceptorProvider;
    this.networkStatusInterceptorProvider = networkStatusInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both interceptor providers are queried on each get(), logging first and network status
    // second by Java's left-to-right argument order. This factory does not cache the client it
    // returns.
    return provideHttpClient(module, httpInterceptorProvider.get(), networkStatusInterceptorProvider.get());
  }

  public static AppModule_ProvideHttpClientFactory create(AppModule module,
      Provider<HttpLoggingInterceptor> httpInterceptorProvider,
      Provider<NetworkStatusInterceptor> networkStatusInterceptorProvider) {
    return new AppModule_ProvideHttpClientFactory(module, httpInterceptorProvider, networkStatusInterceptorProvider);
  }

  /**
   * The static entry point skips the providers, so callers that already hold both interceptors can
   * build the client without constructing a factory.
   */
  public static OkHttpClient provideHttpClient(AppModule instance,
      HttpLoggingInterceptor httpInterceptor, NetworkStatusInterceptor networkStatusInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(httpInterceptor, networkStatusInterceptor));
  }
}
