// Stand-in for the MoEngage SDK's device registration (the object MoEDispatcher.getDeviceAddManager()
// gives the project's com/moengage/core/MoEngage.java): no device is registered with MoEngage here,
// so a GDPR opt-out has nothing to send.
package com.moengage.core;

import android.content.Context;

final class DeviceAddManager {
    void registerGdprOptOut(Context context) {
    }
}
