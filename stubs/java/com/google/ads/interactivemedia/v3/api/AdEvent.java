// Stand-in for the IMA ads SDK's AdEvent: an ad event and the types the app reacts to.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    enum AdEventType {
        STARTED,
        COMPLETED,
        SKIPPED,
        CLICKED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
