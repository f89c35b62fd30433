/*
 * Gson target for a paged list of greeting orders, each with its status, schedule, video and
 * status history; Paginate reuses AskPojo's paging fields.
 */
package com.jaltanex.katesharma.models;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the greetings lists.
 */
public class GreetingsList {

    public Data data;

    public static class Data {

        /**
         * The nested class List hides java.util.List inside Data, so the collection type is
         * written fully qualified.
         */
        public java.util.List<List> list;
        public Paginate paginate;

        /**
         * A video greeting (or private call) order.
         */
        public static class List {

            /**
             * Maps the JSON key _id to id.
             */
            @SerializedName("_id")
            public String id;
            @SerializedName("passbook_id")
            public String passbookId;
            public String status;
            public String message;
            public String reason;
            @SerializedName("schedule_at")
            public String scheduleAt;
            @SerializedName("created_at")
            public String createdAt;
            public Video video;
            public java.util.List<History> history;
        }

        /**
         * A status change of an order.
         */
        public static class History {

            public String status;
            public String executed_at;
        }

        /**
         * Adds no members; all its fields come from AskPojo.Data.Paginate.
         */
        public static class Paginate extends AskPojo.Data.Paginate {
        }
    }
}
