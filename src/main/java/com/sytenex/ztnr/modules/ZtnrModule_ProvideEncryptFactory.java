/*
 * Dagger factory for the Encrypt binding. Each get calls ZtnrModule.provideEncrypt and throws
 * NullPointerException if it returns null, while create simply wraps the constructor.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.Encrypt;

import dagger.internal.Factory;

public final class ZtnrModule_ProvideEncryptFactory implements Factory<Encrypt> {
  private final ZtnrModule module;

  public ZtnrModule_ProvideEncryptFactory(ZtnrModule module) {
    this.module = module;
  }

  @Override
  public Encrypt get() {
    Encrypt provided = module.provideEncrypt();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Encrypt> create(ZtnrModule module) {
    return new ZtnrModule_ProvideEncryptFactory(module);
  }
}
