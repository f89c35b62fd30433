/*
 * Maps a paged JSON response of questions and answers onto plain Gson-bound fields. A top-level
 * error flag, status code and message wrap a Data object that holds the list, the pagination and
 * the cache details. Each field names its JSON key explicitly, so the Java names can differ from
 * the snake_case keys.
 */
package com.jaltanex.katesharma.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AskPojo {

    @SerializedName("error")
    @Expose
    public Boolean error;
    @SerializedName("status_code")
    @Expose
    public Integer statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public Data data;

    public static class Data {

        @SerializedName("list")
        @Expose
        public java.util.List<List> list = null;
        @SerializedName("paginate")
        @Expose
        public Paginate paginate;
        @SerializedName("cache")
        @Expose
        public Cache cache;

        /**
         * Cache metadata that the response reports alongside its data.
         */
        public static class Cache {

            @SerializedName("cache_miss")
            @Expose
            public Boolean cacheMiss;
            @SerializedName("hash_name")
            @Expose
            public String hashName;
            @SerializedName("hash_field")
            @Expose
            public String hashField;

        }

        /**
         * One question entry with its answer, status, timestamps and the customer who asked it.
         */
        public static class List {

            @SerializedName("_id")
            @Expose
            public String id;
            @SerializedName("question")
            @Expose
            public String question;
            @SerializedName("answer")
            @Expose
            public String answer;
            @SerializedName("status")
            @Expose
            public String status;
            @SerializedName("created_at")
            @Expose
            public String createdAt;
            @SerializedName("updated_at")
            @Expose
            public String updatedAt;
            @SerializedName("customer")
            @Expose
            public Customer customer;

            public static class Customer {

                @SerializedName("_id")
                @Expose
                public String id;
                @SerializedName("name")
                @Expose
                public String name;
                @SerializedName("picture")
                @Expose
                public String picture;
            }
        }

        /**
         * Page position and totals; from and to bound the items on the current page.
         */
        public static class Paginate {

            @SerializedName("per_page")
            @Expose
            public Integer perPage;
            @SerializedName("current_page")
            @Expose
            public Integer currentPage;
            @SerializedName("last_page")
            @Expose
            public Integer lastPage;
            @SerializedName("from")
            @Expose
            public Integer from;
            @SerializedName("to")
            @Expose
            public Integer to;
            @SerializedName("total")
            @Expose
            public Integer total;
            @SerializedName("path")
            @Expose
            public String path;
            @SerializedName("first_page_url")
            @Expose
            public String firstPageUrl;
        }
    }
}
