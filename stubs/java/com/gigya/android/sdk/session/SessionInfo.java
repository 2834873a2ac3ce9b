// Stand-in for the Gigya SDK's SessionInfo: the session of the signed-in local account.
package com.gigya.android.sdk.session;

public class SessionInfo {

    private final String mSessionToken;

    public SessionInfo(String sessionToken) {
        mSessionToken = sessionToken;
    }

    public boolean isValid() {
        return mSessionToken != null && !mSessionToken.isEmpty();
    }
}
