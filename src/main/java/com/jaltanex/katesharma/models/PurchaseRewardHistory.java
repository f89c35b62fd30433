package com.jaltanex.katesharma.models;

import com.jaltanex.katesharma.models.sqlite.RewardHistoryData;

import java.util.List;

/**
 * Response of the rewards call: a page of the customer's coin rewards.
 */
public class PurchaseRewardHistory {

    public int status_code;
    public Data data;

    public static class Data {

        public List<RewardHistoryData> list;
        public PaginateData paginate_data;
    }
}
