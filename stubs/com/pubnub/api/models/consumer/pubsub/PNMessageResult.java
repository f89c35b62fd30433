// Stand-in for PubNub's PNMessageResult: a message delivered to a subscriber, as JSON.
package com.pubnub.api.models.consumer.pubsub;

import com.google.gson.JsonElement;

/**
 * Holds only a channel, a JSON payload and a publisher; PubNub's version also gives a timetoken.
 */
public class PNMessageResult {

    private final String channel;
    private final JsonElement message;
    private final String publisher;

    public PNMessageResult(String channel, JsonElement message, String publisher) {
        this.channel = channel;
        this.message = message;
        this.publisher = publisher;
    }

    public String getChannel() {
        return channel;
    }

    public JsonElement getMessage() {
        return message;
    }

    public String getPublisher() {
        return publisher;
    }
}
