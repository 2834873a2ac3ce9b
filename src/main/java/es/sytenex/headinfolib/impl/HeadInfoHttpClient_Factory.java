/*
 * Builds a new HeadInfoHttpClient on each get call, taking its Context and RtveInterceptor from
 * the two providers held since construction.
 */
package es.sytenex.headinfolib.impl;

import android.content.Context;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import javax.inject.Provider;

public final class HeadInfoHttpClient_Factory implements Factory<HeadInfoHttpClient> {
  private final Provider<Context> contextProvider;

  private final Provider<RtveInterceptor> rtveInterceptorProvider;

  public HeadInfoHttpClient_Factory(
      Provider<Context> contextProvider, Provider<RtveInterceptor> rtveInterceptorProvider) {
    this.contextProvider = contextProvider;
    this.rtveInterceptorProvider = rtveInterceptorProvider;
  }

  @Override
  public HeadInfoHttpClient get() {
    // Nothing here caches the result, so each get call yields a separate client; those clients
    // still share HeadInfoHttpClient's static OkHttpClient.
    return new HeadInfoHttpClient(contextProvider.get(), rtveInterceptorProvider.get());
  }

  /**
   * Static shortcut equivalent to calling the constructor.
   */
  public static Factory<HeadInfoHttpClient> create(
      Provider<Context> contextProvider, Provider<RtveInterceptor> rtveInterceptorProvider) {
    return new HeadInfoHttpClient_Factory(contextProvider, rtveInterceptorProvider);
  }
}
