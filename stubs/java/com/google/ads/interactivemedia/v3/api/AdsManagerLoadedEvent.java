// Stand-in for the IMA ads SDK's AdsManagerLoadedEvent: the event that hands over an AdsManager.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
