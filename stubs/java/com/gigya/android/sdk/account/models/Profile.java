// Stand-in for the Gigya SDK's Profile: the profile of the local account (first name and photo URL; the other
// names are never set).
package com.gigya.android.sdk.account.models;

public class Profile {

    private final String mFirstName;
    private final String mPhotoURL;

    public Profile(String firstName, String photoURL) {
        mFirstName = firstName;
        mPhotoURL = photoURL;
    }

    /**
     * This, getUsername and getName always give null in this stub, whereas the Gigya SDK's Profile
     * returns what the account holds.
     */
    public String getNickName() {
        return null;
    }

    public String getUsername() {
        return null;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getName() {
        return null;
    }

    public String getPhotoURL() {
        return mPhotoURL;
    }
}
