// Stand-in for the Gigya SDK's GigyaAccount: the signed-in local account and its profile.
package com.gigya.android.sdk.account.models;

public class GigyaAccount {

    private final Profile mProfile;

    public GigyaAccount(Profile profile) {
        mProfile = profile;
    }

    public Profile getProfile() {
        return mProfile;
    }
}
