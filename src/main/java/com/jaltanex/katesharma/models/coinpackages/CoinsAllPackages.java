package com.jaltanex.katesharma.models.coinpackages;

/**
 * Response of the coin package lists.
 */
public class CoinsAllPackages {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public CoinsPackItem[] list;
    }
}
