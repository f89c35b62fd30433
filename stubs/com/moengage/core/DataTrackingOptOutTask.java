// Stand-in for the MoEngage SDK's internal opt-out task (com.moengage.core.DataTrackingOptOutTask,
// queued by the project's com/moengage/core/MoEngage.java): nothing was ever sent to MoEngage or
// stored on disk for it, so there is no earlier data to remove.
package com.moengage.core;

import android.content.Context;

final class DataTrackingOptOutTask implements Runnable {
    DataTrackingOptOutTask(Context context) {
    }

    @Override
    public void run() {
    }
}
