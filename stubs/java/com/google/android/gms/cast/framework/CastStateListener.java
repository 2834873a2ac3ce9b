// Stand-in for Google Cast's CastStateListener: MainScreen implements it; nothing in the app registers it and no
// cast state ever changes here, so it has no callback.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
}
