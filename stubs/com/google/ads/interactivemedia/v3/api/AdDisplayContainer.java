// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3.api.AdDisplayContainer): no ad is
// drawn into the container.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public final class AdDisplayContainer {
    AdDisplayContainer() {
    }

    public void setAdContainer(ViewGroup container) {
    }
}
