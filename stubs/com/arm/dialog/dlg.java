// Stand-in for com.arm.dialog.dlg, an outside class that HomeScreen calls once (dlg.Show(this)).
// Nothing says what it shows, so it shows nothing.
package com.arm.dialog;

import android.content.Context;

public final class dlg {
    private dlg() {
    }

    public static void Show(Context context) {
    }
}
