package com.jaltanex.katesharma.models;

import java.util.List;

/**
 * Response of the occasions list call.
 */
public class OccasionList {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public List<Occasion> list;
    }

    public static class Occasion {
        public String _id;
        public String name;
    }
}
