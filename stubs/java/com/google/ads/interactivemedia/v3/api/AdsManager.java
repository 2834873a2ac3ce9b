// Stand-in for the IMA ads SDK's AdsManager: where ad event listeners are registered.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {

    void addAdEventListener(AdEvent.AdEventListener listener);
}
