/*
 * Dagger factory for the DateTime binding. Each get asks the RtveHttpClient provider for a client,
 * passes it to ZtnrModule.provideDateTime, and throws NullPointerException if the result is null.
 * The static create method is a shorthand for the constructor.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.DateTime;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class ZtnrModule_ProvideDateTimeFactory implements Factory<DateTime> {
  private final ZtnrModule module;
  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  public ZtnrModule_ProvideDateTimeFactory(ZtnrModule module, Provider<RtveHttpClient> rtveHttpClientProvider) {
    this.module = module;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
  }

  @Override
  public DateTime get() {
    DateTime provided = module.provideDateTime(rtveHttpClientProvider.get());
    // Enforces the non-null contract of the @Provides method, so a null fails here at the
    // injection point rather than later where the value is used.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DateTime> create(ZtnrModule module, Provider<RtveHttpClient> rtveHttpClientProvider) {
    return new ZtnrModule_ProvideDateTimeFactory(module, rtveHttpClientProvider);
  }
}
