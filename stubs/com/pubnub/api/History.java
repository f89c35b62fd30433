// Stand-in for PubNub's history endpoint: the last count messages of a channel, oldest first.
package com.pubnub.api;

import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;

public class History {

    private static final int MAX_COUNT = 100;

    private final PubNub pubnub;
    private String channel;
    private int count = MAX_COUNT;
    private boolean includeTimetoken;

    History(PubNub pubnub) {
        this.pubnub = pubnub;
    }

    public History channel(String channel) {
        this.channel = channel;
        return this;
    }

    /** How many of the newest messages to return (1 to 100). */
    public History count(int count) {
        this.count = Math.max(1, Math.min(MAX_COUNT, count));
        return this;
    }

    public History includeTimetoken(boolean includeTimetoken) {
        this.includeTimetoken = includeTimetoken;
        return this;
    }

    /**
     * Reads the in-process store at once, on the calling thread, and only the callback is posted
     * to the main looper; PubNub's own client fetches history over the network.
     */
    public void async(final PNCallback<PNHistoryResult> callback) {
        final PNHistoryResult result = pubnub.read(channel, count, includeTimetoken);
        PubNub.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onResponse(null, new PNStatus(PNStatusCategory.PNBadRequestCategory, true));
                } else {
                    callback.onResponse(result, new PNStatus(PNStatusCategory.PNAcknowledgmentCategory, false));
                }
            }
        });
    }
}
