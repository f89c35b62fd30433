package com.jaltanex.katesharma.models;

/**
 * Response of the greetings usage call: the customer's remaining greetings.
 */
public class GreetingsQuota {

    public String message;
    public Data data;

    public static class Data {

        public Shoutout shoutout;

        public static class Shoutout {

            public int quota_remaining;
        }
    }
}
