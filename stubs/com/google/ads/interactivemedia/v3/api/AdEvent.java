// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3.api.AdEvent): the event types the
// app handles; with no ad served here, no AdEvent is ever made.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, SKIPPED, ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    AdEventType getType();
}
