// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3.api.AdsManager): the calls the app
// makes on it; with no ad served here, no AdsManager is ever made.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void destroy();
}
