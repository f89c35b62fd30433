/*
 * Holds the reply to the passbook call: a status, a message, and a Data with the list of entries
 * plus its PaginateData.
 */
package com.jaltanex.katesharma.models.ledger;

import com.jaltanex.katesharma.models.PaginateData;

import java.util.ArrayList;

/**
 * Response of the passbook call.
 */
public class Ledger {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {

        public ArrayList<LedgerInnerObject> list;
        public PaginateData paginate_data;
    }
}
