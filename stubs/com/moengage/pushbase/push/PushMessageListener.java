// Stand-in for the MoEngage SDK (com.moengage.pushbase.push.PushMessageListener): the base of the
// app's push message listener (interfaces.MoEngagePushListener); no push comes from MoEngage here.
package com.moengage.pushbase.push;

public class PushMessageListener {
    public PushMessageListener() {
    }
}
