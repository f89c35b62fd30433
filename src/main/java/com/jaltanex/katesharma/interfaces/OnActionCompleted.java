/*
 * Reports a finished action as a message type and a message text.
 */
package com.jaltanex.katesharma.interfaces;

import com.jaltanex.katesharma.models.MsgType;

public interface OnActionCompleted {
    void actionCompleted(MsgType type, String message);
}
