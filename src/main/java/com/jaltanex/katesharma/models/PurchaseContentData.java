package com.jaltanex.katesharma.models;

/**
 * A content item the customer bought.
 */
public class PurchaseContentData {

    public String _id;
    public String type;
    public Photo photo;
    public PhotoPortrait photo_portrait;
}
