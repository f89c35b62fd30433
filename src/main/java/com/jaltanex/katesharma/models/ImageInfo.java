package com.jaltanex.katesharma.models;

/**
 * An image of the app user guide.
 */
public class ImageInfo {

    /**
     * URL of the image shown on the guide page.
     */
    public String image;
}
