/*
 * Builds a fresh ZtnrClient on every get() call, asking each provider for its dependency at that
 * moment rather than when the factory is created.
 */
package com.sytenex.ztnr.impl;

import android.content.Context;

import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for ZtnrClient
 */

public final class ZtnrClient_Factory implements Factory<ZtnrClient> {
  private final Provider<Context> mContextProvider;
  private final Provider<Encrypt> mEncryptProvider;
  /**
   * Holds the DateTime source, filled from the constructor's timeZoneProvider argument.
   */
  private final Provider<DateTime> dateTimeProvider;

  public ZtnrClient_Factory(
      Provider<Context> mContextProvider,
      Provider<Encrypt> mEncryptProvider,
      Provider<DateTime> timeZoneProvider) {
    this.mContextProvider = mContextProvider;
    this.mEncryptProvider = mEncryptProvider;
    this.dateTimeProvider = timeZoneProvider;
  }

  @Override
  public ZtnrClient get() {
    // Providers are asked in constructor-parameter order, and nothing is cached, so each call
    // yields a distinct client.
    return new ZtnrClient(mContextProvider.get(), mEncryptProvider.get(), dateTimeProvider.get());
  }

  /**
   * Static shortcut with the same effect as calling the constructor directly.
   */
  public static Factory<ZtnrClient> create(
      Provider<Context> mContextProvider,
      Provider<Encrypt> mEncryptProvider,
      Provider<DateTime> timeZoneProvider) {
    return new ZtnrClient_Factory(mContextProvider, mEncryptProvider, timeZoneProvider);
  }
}
