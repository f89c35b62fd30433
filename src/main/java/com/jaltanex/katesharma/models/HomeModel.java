package com.jaltanex.katesharma.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the home page and direct-line calls.
 */
public class HomeModel {

    public boolean error;
    @SerializedName("status_code")
    public int statusCode;
    public String message;
    @SerializedName("error_messages")
    public List<String> errorMessages;
    public Data data;
}
