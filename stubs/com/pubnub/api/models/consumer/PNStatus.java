// Stand-in for PubNub's PNStatus: the category of a status event and whether it is an error.
package com.pubnub.api.models.consumer;

import com.pubnub.api.enums.PNStatusCategory;

public class PNStatus {

    private final PNStatusCategory category;
    private final boolean error;

    public PNStatus(PNStatusCategory category, boolean error) {
        this.category = category;
        this.error = error;
    }

    public PNStatusCategory getCategory() {
        return category;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        return "PNStatus(category=" + category + ", error=" + error + ")";
    }
}
