// Stand-in for the MoEngage SDK's internal task queue (com.moengage.core.MoEDispatcher, used by the
// project's com/moengage/core/MoEngage.java): runs each task at once, on the calling thread, in
// the order given.
package com.moengage.core;

import android.content.Context;

final class MoEDispatcher {
    private static final MoEDispatcher INSTANCE = new MoEDispatcher();

    private final DeviceAddManager deviceAddManager = new DeviceAddManager();

    private MoEDispatcher() {
    }

    static MoEDispatcher getInstance(Context context) {
        return INSTANCE;
    }

    void addTaskToQueueBeginning(Runnable task) {
        task.run();
    }

    void addTaskToQueue(Runnable task) {
        task.run();
    }

    DeviceAddManager getDeviceAddManager() {
        return deviceAddManager;
    }
}
