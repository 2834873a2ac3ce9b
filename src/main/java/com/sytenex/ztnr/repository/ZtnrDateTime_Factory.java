/*
 * Dagger factory that builds ZtnrDateTime through its @Inject constructor. Each get creates a new
 * instance with a client from the RtveHttpClient provider, and create wraps the constructor.
 */
package com.sytenex.ztnr.repository;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class ZtnrDateTime_Factory implements Factory<ZtnrDateTime> {
  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  public ZtnrDateTime_Factory(Provider<RtveHttpClient> rtveHttpClientProvider) {
    this.rtveHttpClientProvider = rtveHttpClientProvider;
  }

  @Override
  public ZtnrDateTime get() {
    return new ZtnrDateTime(rtveHttpClientProvider.get());
  }

  public static Factory<ZtnrDateTime> create(Provider<RtveHttpClient> rtveHttpClientProvider) {
    return new ZtnrDateTime_Factory(rtveHttpClientProvider);
  }
}
