/*
 * Dagger factory for the StreamUrlResolver binding. Each get first pulls an Encrypt and a DateTime
 * from their providers, then hands both to ZtnrModule.provideStreamUrlResolver, which pairs them
 * with the module's Context. A null result throws NullPointerException, and create is a static
 * shorthand for the constructor.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZtnrModule_ProvideStreamUrlResolverFactory implements Factory<StreamUrlResolver> {
  private final ZtnrModule module;
  private final Provider<Encrypt> mEncryptProvider;
  private final Provider<DateTime> dateTimeProvider;

  public ZtnrModule_ProvideStreamUrlResolverFactory(ZtnrModule module, Provider<Encrypt> mEncryptProvider, Provider<DateTime> dateTimeProvider) {
    this.module = module;
    this.mEncryptProvider = mEncryptProvider;
    this.dateTimeProvider = dateTimeProvider;
  }

  @Override
  public StreamUrlResolver get() {
    // Both providers are queried before the module method runs, so an exception from either one
    // stops this binding from being built.
    StreamUrlResolver provided = module.provideStreamUrlResolver(mEncryptProvider.get(), dateTimeProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StreamUrlResolver> create(ZtnrModule module, Provider<Encrypt> mEncryptProvider, Provider<DateTime> dateTimeProvider) {
    return new ZtnrModule_ProvideStreamUrlResolverFactory(module, mEncryptProvider, dateTimeProvider);
  }
}
