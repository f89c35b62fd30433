/*
 * A single no-argument callback; RTMUtils runs it after a successful login.
 */
package com.jaltanex.katesharma.interfaces;

public interface CallBackInterface {
    void onTaskCompleted();
}
