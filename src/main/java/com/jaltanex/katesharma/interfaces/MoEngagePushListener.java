package com.jaltanex.katesharma.interfaces;

import com.moengage.pushbase.push.PushMessageListener;

/**
 * The app's listener for MoEngage push messages; the SDK's own handling is kept as it is.
 */
public class MoEngagePushListener extends PushMessageListener {
}
