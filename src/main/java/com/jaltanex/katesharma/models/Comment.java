package com.jaltanex.katesharma.models;

import java.util.ArrayList;

/**
 * Response of the comment and reply list calls.
 */
public class Comment {

    public Data data;

    public static class Data {

        public ArrayList<CommentList> list;
        public PaginateData paginate_data;
    }
}
