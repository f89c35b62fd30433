/*
 * Holds one passbook entry as plain fields: the entity it refers to, the platform, amounts and
 * balances before and after, transaction type and status, and timestamps as strings. Nested
 * MetaInfo and Artist objects add the entry's details.
 */
package com.jaltanex.katesharma.models.ledger;

/**
 * An entry of the coin passbook.
 */
public class LedgerInnerObject {

    public String _id;
    public String entity;
    public String entity_id;
    public String platform;
    public String platform_version;
    /**
     * The numbers and passbook_applied use boxed Long and Boolean, so a key missing from the reply
     * leaves null. Unboxing one without a null check throws NullPointerException.
     */
    public Long xp;
    public Long coins;
    public Long total_coins;
    public Long quantity;
    public Long amount;
    public Long coins_before_txn;
    public Long coins_after_txn;
    public String txn_type;
    public String status;
    public String created_at;
    public String updated_at;
    public Boolean passbook_applied;
    public MetaInfo meta_info;
    public Artist artist;

    public static class MetaInfo {

        public String type;
        public String name;
        public String caption;
        public String thumb;
        public String video;
        public String audio;
        public String description;
        public String remark;
        public String vendor;
        public String vendor_txn_id;
        public String currency_code;
        public String transaction_price;
    }

    public static class Artist {

        public String _id;
        public String first_name;
        public String last_name;
        public String email;
    }
}
