// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent): with no
// ad served here, no AdsManager is ever loaded.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
