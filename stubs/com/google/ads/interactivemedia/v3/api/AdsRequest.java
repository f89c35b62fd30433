// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3.api.AdsRequest): the ad tag is never
// fetched.
package com.google.ads.interactivemedia.v3.api;

public final class AdsRequest {
    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
    }
}
