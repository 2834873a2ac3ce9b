package com.sytenex.radio;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

// El procesador de Glide genera a partir de este modulo la API RNEGlide
@GlideModule(glideName = "RNEGlide")
public final class RNEGlideModule extends AppGlideModule {
}
