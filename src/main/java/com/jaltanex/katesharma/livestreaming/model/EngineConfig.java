package com.jaltanex.katesharma.livestreaming.model;

/**
 * State of the live engine: the client role (1 broadcaster, 2 audience), this client's uid once
 * joined, and the channel joined (null when none).
 */
public class EngineConfig {
    public int mClientRole;
    public int mUid;
    public String mChannel;
}
