/*
 * Plain holder for one coin package: its id, sku, coin count, offer flag and price as a string.
 */
package com.jaltanex.katesharma.models.coinpackages;

/**
 * A coin package.
 */
public class CoinsPackItem {

    public String _id;
    public String sku;
    public int coins;
    public boolean offer;
    public String price;
}
