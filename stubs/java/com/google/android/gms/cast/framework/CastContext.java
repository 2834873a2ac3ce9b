// Stand-in for Google Cast's CastContext: no cast device is ever found, so the state is always NO_DEVICES_AVAILABLE.
package com.google.android.gms.cast.framework;

import android.content.Context;

public final class CastContext {

    private static final CastContext INSTANCE = new CastContext();

    private CastContext() {
    }

    public static CastContext getSharedInstance(Context context) {
        return INSTANCE;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }
}
