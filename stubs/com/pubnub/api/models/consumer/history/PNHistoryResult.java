// Stand-in for PubNub's PNHistoryResult: a page of stored messages with the timetokens of its
// first (oldest) and last (newest) message, 0 for an empty page.
package com.pubnub.api.models.consumer.history;

import java.util.List;

public class PNHistoryResult {

    private final List<PNHistoryItemResult> messages;
    private final Long startTimetoken;
    private final Long endTimetoken;

    public PNHistoryResult(List<PNHistoryItemResult> messages, Long startTimetoken, Long endTimetoken) {
        this.messages = messages;
        this.startTimetoken = startTimetoken;
        this.endTimetoken = endTimetoken;
    }

    public List<PNHistoryItemResult> getMessages() {
        return messages;
    }

    public Long getStartTimetoken() {
        return startTimetoken;
    }

    public Long getEndTimetoken() {
        return endTimetoken;
    }
}
