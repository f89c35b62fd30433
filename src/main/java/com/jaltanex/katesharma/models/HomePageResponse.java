package com.jaltanex.katesharma.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the live event and feedback calls.
 */
public class HomePageResponse {

    public boolean error;
    @SerializedName("status_code")
    public int statusCode;
    public String message;
    @SerializedName("error_messages")
    public List<String> errorMessages;
    public Data data;
}
