package com.jaltanex.katesharma.models.gifts;

import java.util.ArrayList;

/**
 * Response of the gift lists and of sending a gift or sticker.
 */
public class GiftsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public ArrayList<GiftsPackItem> list;
        public String coins_after_txn;
        public Purchase purchase;
        public int[] quantities;
        public String stickers_price;

        public static class Purchase {

            public String coins_after_txn;
        }
    }
}
