/*
 * Supplies the HTTP client and its interceptor as singletons, so the client built here receives
 * the same UserAgentInterceptor that other injections of RtveInterceptor get.
 */
package es.sytenex.headinfolib.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import es.sytenex.headinfolib.impl.HeadInfoHttpClient;
import es.sytenex.headinfolib.interceptors.UserAgentInterceptor;
import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import javax.inject.Singleton;

/**
 * HeadInfoModule para usar con Dagger
 */
@Module
public class HeadInfoModule {
    /**
     * Context handed to every HeadInfoHttpClient this module builds; it is used to read package
     * info and the app name string.
     */
    private Context application;

    public HeadInfoModule(Context application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public RtveHttpClient provideRtveHttpClient(RtveInterceptor rtveInterceptor) {
        return new HeadInfoHttpClient(application, rtveInterceptor);
    }

    @Provides
    @Singleton
    public RtveInterceptor provideRtveInterceptor() {
        return new UserAgentInterceptor();
    }
}
