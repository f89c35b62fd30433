// Stand-in for the MoEngage SDK (com.moengage.core.model.AppStatus): install or update, kept as a
// user attribute by MoEHelper.setAppStatus.
package com.moengage.core.model;

public enum AppStatus {
    INSTALL, UPDATE
}
