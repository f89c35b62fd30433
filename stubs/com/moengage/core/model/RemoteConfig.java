// Stand-in for the MoEngage SDK (com.moengage.core.model.RemoteConfig): the instance MoEngage.java
// publishes at start; it holds no settings, as nothing is fetched from MoEngage.
package com.moengage.core.model;

public class RemoteConfig {
    private static RemoteConfig remoteConfig;

    public RemoteConfig() {
    }

    public static void setRemoteConfig(RemoteConfig config) {
        remoteConfig = config;
    }
}
