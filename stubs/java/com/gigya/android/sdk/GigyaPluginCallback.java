// Stand-in for the Gigya SDK's GigyaPluginCallback: what a screen-set tells the app (login, logout, error, hidden);
// the app overrides the ones it listens to.
package com.gigya.android.sdk;

import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

public abstract class GigyaPluginCallback<T> {

    public void onLogin(T accountObj) {
    }

    public void onLogout() {
    }

    public void onError(GigyaPluginEvent event) {
    }

    public void onHide(GigyaPluginEvent event, String reason) {
    }
}
