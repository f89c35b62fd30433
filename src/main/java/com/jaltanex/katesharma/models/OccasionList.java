package com.jaltanex.katesharma.models;

import java.util.List;

/**
 * Response of the occasions list call: the occasions a greeting can be for.
 */
public class OccasionList {

    public Data data;

    public static class Data {

        public List<Occasion> list;

        public static class Occasion {

            public String _id;
            public String name;
        }
    }
}
