package com.jaltanex.katesharma.models.coinpackages;

/**
 * Response of the temporary coin order call: the order to pay.
 */
public class TempCoinsOrder {

    public int status_code;
    public Data data;

    public static class Data {

        public String order_id;
    }
}
