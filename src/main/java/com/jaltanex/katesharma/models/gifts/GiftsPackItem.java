/*
 * Plain holder for one gift or sticker: its id, coin cost, type and Photo.
 */
package com.jaltanex.katesharma.models.gifts;

import com.jaltanex.katesharma.models.Photo;

/**
 * A gift or sticker.
 */
public class GiftsPackItem {

    public String _id;
    public int coins;
    public String type;
    public Photo photo;
}
