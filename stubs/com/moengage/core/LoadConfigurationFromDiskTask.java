// Stand-in for the MoEngage SDK's internal start-up task (com.moengage.core.LoadConfigurationFromDiskTask,
// queued by the project's com/moengage/core/MoEngage.java): the SDK's settings live in memory here
// (ConfigurationProvider), so there is nothing on disk to load.
package com.moengage.core;

import android.content.Context;

final class LoadConfigurationFromDiskTask implements Runnable {
    LoadConfigurationFromDiskTask(Context context) {
    }

    @Override
    public void run() {
    }
}
