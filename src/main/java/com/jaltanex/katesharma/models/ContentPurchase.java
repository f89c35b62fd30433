package com.jaltanex.katesharma.models;

/**
 * Content purchase models.
 */
public class ContentPurchase {

    /**
     * Response of the content purchase call.
     */
    public static class PurchaseResponse {

        public int status_code;
        public Data data;

        public static class Data {

            public Purchase purchase;

            public static class Purchase {

                public String _id;
                public String coins;
            }
        }
    }
}
