// Stand-in for PubNub's PNHistoryItemResult: one stored message (as JSON) and its timetoken
// (null unless the history request asked for timetokens).
package com.pubnub.api.models.consumer.history;

import com.google.gson.JsonElement;

public class PNHistoryItemResult {

    private final JsonElement entry;
    private final Long timetoken;

    public PNHistoryItemResult(JsonElement entry, Long timetoken) {
        this.entry = entry;
        this.timetoken = timetoken;
    }

    public JsonElement getEntry() {
        return entry;
    }

    public Long getTimetoken() {
        return timetoken;
    }
}
