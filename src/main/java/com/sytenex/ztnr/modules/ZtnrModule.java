/*
 * Dagger module that wires the library's services. It supplies an Encrypt backed by
 * BlowFishEncrypt, a DateTime backed by ZtnrDateTime using the RtveHttpClient from HeadInfoModule,
 * and a StreamUrlResolver built from those two plus the held Context. Each binding is marked
 * @Singleton, so a component using this module shares one instance of each.
 */
package com.sytenex.ztnr.modules;

import android.content.Context;

import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import dagger.Module;
import dagger.Provides;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.modules.HeadInfoModule;

import javax.inject.Singleton;

@Module(includes = HeadInfoModule.class)
public class ZtnrModule {

    private Context application;

    public ZtnrModule(Context application) {
        this.application = application;
    }

    @Singleton
    @Provides
    public StreamUrlResolver provideStreamUrlResolver(Encrypt encrypt, DateTime dateTime) {
        return new ZtnrClient(this.application, encrypt, dateTime);
    }

    @Singleton
    @Provides
    public Encrypt provideEncrypt() {
        return new BlowFishEncrypt();
    }

    @Singleton
    @Provides
    public DateTime provideDateTime(RtveHttpClient rtveHttpClient) {
        return new ZtnrDateTime(rtveHttpClient);
    }
}
