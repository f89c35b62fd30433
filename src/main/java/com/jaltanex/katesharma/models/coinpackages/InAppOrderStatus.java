package com.jaltanex.katesharma.models.coinpackages;

/**
 * Response of the coin order capture: valid_transaction 1 when the server took the payment.
 */
public class InAppOrderStatus {

    public int status_code;
    public Data data;

    public static class Data {

        public int valid_transaction;
    }
}
