// Stand-in for the Facebook SDK (com.facebook.CallbackManager): no Facebook activity is started
// here, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public final class CallbackManager {

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
