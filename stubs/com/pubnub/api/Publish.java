// Stand-in for PubNub's publish endpoint: the message (sent as JSON) and the channel; async()
// stores and relays it and reports the timetoken.
package com.pubnub.api;

import com.google.gson.Gson;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;

public class Publish {

    private final PubNub pubnub;
    private Object message;
    private String channel;

    Publish(PubNub pubnub) {
        this.pubnub = pubnub;
    }

    public Publish message(Object message) {
        this.message = message;
        return this;
    }

    public Publish channel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Stores and relays the message within this process before returning, and only the callback is
     * posted to the main looper; PubNub's own client publishes over the network.
     */
    public void async(final PNCallback<PNPublishResult> callback) {
        final long timetoken = message == null ? 0 : pubnub.store(channel, new Gson().toJsonTree(message));
        PubNub.post(new Runnable() {
            @Override
            public void run() {
                if (timetoken == 0) {
                    callback.onResponse(null, new PNStatus(PNStatusCategory.PNBadRequestCategory, true));
                } else {
                    callback.onResponse(new PNPublishResult(timetoken), new PNStatus(PNStatusCategory.PNAcknowledgmentCategory, false));
                }
            }
        });
    }
}
