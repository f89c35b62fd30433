package com.jaltanex.katesharma.models;

import com.google.gson.annotations.SerializedName;

/**
 * The direct-line room of the customer.
 */
public class MessageRoom {

    @SerializedName("send_message")
    public boolean sendMessage;
}
