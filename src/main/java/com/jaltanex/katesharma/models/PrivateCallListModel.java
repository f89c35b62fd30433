/*
 * Gson target for a page of private call orders, reusing GreetingsList's order and paging types,
 * so both lists share one item shape.
 */
package com.jaltanex.katesharma.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the private video call list.
 */
public class PrivateCallListModel {

    @SerializedName("status_code")
    public int statusCode;
    public String message;
    public Data data;

    public static class Data {

        public List<GreetingsList.Data.List> list;
        public GreetingsList.Data.Paginate paginate;
    }
}
