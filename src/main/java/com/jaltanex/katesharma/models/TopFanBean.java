package com.jaltanex.katesharma.models;

/**
 * Response of the leaderboard call.
 */
public class TopFanBean {

    public int status_code;
    public String message;
    public FansListResponse data;
}
