/*
 * Plain holder for one comment or reply: its text, type, status, author fields, a UserData and
 * Stats, filled from JSON.
 */
package com.jaltanex.katesharma.models;

/**
 * A comment or a reply.
 */
public class CommentList {

    public String _id;
    public String comment;
    public String type;
    public String status;
    public String date_diff_for_human;
    public String replied_by;
    public String commented_by;
    public String customer_name;
    public UserData user;
    public Stats stats;
}
