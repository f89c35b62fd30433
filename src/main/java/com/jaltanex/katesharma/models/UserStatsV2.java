package com.jaltanex.katesharma.models;

import java.util.List;

/**
 * Response of the metaids call: the customer's bought content and accepted policy version.
 */
public class UserStatsV2 {

    public int status_code;
    public Data data;

    public static class Data {

        public List<PurchaseContentData> purchase_content_data;
        public String accepted_customer_acceptance_policy_version;
    }
}
