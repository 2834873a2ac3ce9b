/*
 * Wraps the module's interceptor provider method so each get call returns its result, and rejects
 * null with a NullPointerException.
 */
package es.sytenex.headinfolib.modules;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveInterceptor;

public final class HeadInfoModule_ProvideRtveInterceptorFactory
    implements Factory<RtveInterceptor> {
  private final HeadInfoModule module;

  public HeadInfoModule_ProvideRtveInterceptorFactory(HeadInfoModule module) {
    this.module = module;
  }

  @Override
  public RtveInterceptor get() {
    // The module builds a fresh UserAgentInterceptor per call; any sharing comes from the
    // binding's scope, not from here.
    RtveInterceptor provided = module.provideRtveInterceptor();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RtveInterceptor> create(HeadInfoModule module) {
    return new HeadInfoModule_ProvideRtveInterceptorFactory(module);
  }
}
