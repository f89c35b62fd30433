// Stand-in for PubNub's PNStatusCategory: the kinds of status this stand-in reports, plus those
// the app's status switch names.
package com.pubnub.api.enums;

public enum PNStatusCategory {
    PNConnectedCategory,
    PNReconnectedCategory,
    PNDisconnectedCategory,
    PNUnexpectedDisconnectCategory,
    PNTimeoutCategory,
    PNAcknowledgmentCategory,
    PNBadRequestCategory
}
