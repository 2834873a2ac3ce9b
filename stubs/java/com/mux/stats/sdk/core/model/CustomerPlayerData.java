// Stand-in for the Mux Data SDK's CustomerPlayerData: keeps the player data it is given.
package com.mux.stats.sdk.core.model;

public class CustomerPlayerData {

    private String mEnvironmentKey;

    public String getEnvironmentKey() {
        return mEnvironmentKey;
    }

    public void setEnvironmentKey(String environmentKey) {
        mEnvironmentKey = environmentKey;
    }
}
