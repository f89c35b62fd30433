/*
 * Holds the JSON reply to a greeting request as plain public fields, with @SerializedName mapping
 * snake_case keys such as "_id" and "schedule_at" onto camelCase fields. The nested Data carries
 * the passbook entry id and the created shoutout. There is no logic or defaulting, so any key
 * missing from the reply leaves its field null or false.
 */
package com.jaltanex.katesharma.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the greeting request.
 */
public class RequestGreeting {

    public boolean error;
    public String message;
    public String[] error_messages;
    public Data data;

    public static class Data {

        public Passbook passbook;
        public Shoutout shoutout;

        public static class Passbook {

            @SerializedName("_id")
            public String id;
        }

        public static class Shoutout {

            @SerializedName("_id")
            public String id;
            public Occasion occasion;
            @SerializedName("schedule_at")
            public String scheduleAt;
            @SerializedName("to_name")
            public String toName;
            @SerializedName("from_name")
            public String fromName;
            public String relationship;
            public String message;
            @SerializedName("created_at")
            public String createdAt;
            /**
             * Reuses the history entry type nested in GreetingsList, so a change to that class
             * changes how this list is read.
             */
            public List<GreetingsList.Data.History> history;

            public static class Occasion {

                public String name;
            }
        }
    }
}
