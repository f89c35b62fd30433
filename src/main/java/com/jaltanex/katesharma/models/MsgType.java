package com.jaltanex.katesharma.models;

/**
 * Outcome passed to OnActionCompleted and OnCallActionObject.
 */
public enum MsgType {
    SUCCESS, ERROR
}
