package com.jaltanex.katesharma.models.coinpackages;

/**
 * Response of the customer's coin calls.
 */
public class Coins {

    public int status_code;
    public Data data;

    public static class Data {

        public String coins;
    }
}
