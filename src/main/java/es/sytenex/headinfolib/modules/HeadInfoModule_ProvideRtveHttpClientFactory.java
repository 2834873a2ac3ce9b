/*
 * Produces the RtveHttpClient by calling the module's provider method with an interceptor taken
 * from the given provider, and refuses a null result.
 */
package es.sytenex.headinfolib.modules;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import javax.inject.Provider;

public final class HeadInfoModule_ProvideRtveHttpClientFactory implements Factory<RtveHttpClient> {
  private final HeadInfoModule module;

  private final Provider<RtveInterceptor> rtveInterceptorProvider;

  public HeadInfoModule_ProvideRtveHttpClientFactory(
      HeadInfoModule module, Provider<RtveInterceptor> rtveInterceptorProvider) {
    this.module = module;
    this.rtveInterceptorProvider = rtveInterceptorProvider;
  }

  @Override
  public RtveHttpClient get() {
    // The interceptor provider is read on every get, before the module method runs.
    RtveHttpClient provided =
        module.provideRtveHttpClient(rtveInterceptorProvider.get());
    // A null from the module would otherwise reach injection sites unnoticed; the exception
    // surfaces it at the point of provision.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RtveHttpClient> create(
      HeadInfoModule module, Provider<RtveInterceptor> rtveInterceptorProvider) {
    return new HeadInfoModule_ProvideRtveHttpClientFactory(module, rtveInterceptorProvider);
  }
}
