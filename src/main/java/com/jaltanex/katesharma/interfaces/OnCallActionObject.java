/*
 * A message-type callback that also carries an untyped result object.
 */
package com.jaltanex.katesharma.interfaces;

import com.jaltanex.katesharma.models.MsgType;

public interface OnCallActionObject {
    void actionObjectCompleted(MsgType type, String message, Object object);
}
