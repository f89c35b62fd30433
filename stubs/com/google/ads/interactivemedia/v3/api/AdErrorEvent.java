// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3.api.AdErrorEvent): the event the
// AdsLoader's error listeners get for every request, as no ad is served here.
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }

    AdErrorEvent() {
    }
}
