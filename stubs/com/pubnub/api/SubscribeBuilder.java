// Stand-in for PubNub's subscribe builder: the channels to join; execute() joins them.
package com.pubnub.api;

import com.pubnub.api.enums.PNStatusCategory;

import java.util.ArrayList;
import java.util.List;

public class SubscribeBuilder {

    private final PubNub pubnub;
    private final List<String> channels = new ArrayList<>();

    SubscribeBuilder(PubNub pubnub) {
        this.pubnub = pubnub;
    }

    public SubscribeBuilder channels(List<String> channels) {
        this.channels.addAll(channels);
        return this;
    }

    public void execute() {
        pubnub.subscribeTo(channels, PNStatusCategory.PNConnectedCategory);
    }
}
