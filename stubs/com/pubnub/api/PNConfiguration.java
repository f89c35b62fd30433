// Stand-in for PubNub's PNConfiguration (the served pubnub-gson does not fit the app's callback):
// keys, this client's uuid and the subscribe filter expression.
package com.pubnub.api;

public class PNConfiguration {

    private String subscribeKey;
    private String publishKey;
    private String uuid = "pn-" + java.util.UUID.randomUUID();
    private String filterExpression;

    public PNConfiguration setSubscribeKey(String subscribeKey) {
        this.subscribeKey = subscribeKey;
        return this;
    }

    public PNConfiguration setPublishKey(String publishKey) {
        this.publishKey = publishKey;
        return this;
    }

    public PNConfiguration setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    /** A comparison like {@code uuid != 'abc'} (or {@code ==}) that each message must meet to be delivered. */
    public PNConfiguration setFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
        return this;
    }

    /** Kept for the caller; messages never leave the process, so there is no transport to secure. */
    public PNConfiguration setSecure(boolean secure) {
        return this;
    }

    String getSubscribeKey() {
        return subscribeKey;
    }

    String getPublishKey() {
        return publishKey;
    }

    String getFilterExpression() {
        return filterExpression;
    }
}
