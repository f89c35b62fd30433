package com.jaltanex.katesharma.models;

/**
 * An image of the app user guide.
 */
public class ImageInfo {
}
