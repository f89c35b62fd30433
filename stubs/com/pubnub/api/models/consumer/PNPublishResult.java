// Stand-in for PubNub's PNPublishResult: the timetoken given to a published message.
package com.pubnub.api.models.consumer;

public class PNPublishResult {

    private final Long timetoken;

    public PNPublishResult(Long timetoken) {
        this.timetoken = timetoken;
    }

    @Override
    public String toString() {
        return "PNPublishResult(timetoken=" + timetoken + ")";
    }
}
