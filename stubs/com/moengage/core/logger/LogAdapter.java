// Stand-in for the MoEngage SDK (com.moengage.core.logger.LogAdapter): where com.moengage.core.Logger
// writes its lines.
package com.moengage.core.logger;

public interface LogAdapter {
    void log(int priority, String message, Throwable throwable);
}
