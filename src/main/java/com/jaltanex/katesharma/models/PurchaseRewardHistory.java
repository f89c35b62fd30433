package com.jaltanex.katesharma.models;

import java.util.List;

/**
 * Response of the rewards call.
 */
public class PurchaseRewardHistory {
    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        public List<RewardItem> list;
        public PaginateData paginate_data;
    }

    /**
     * One reward; the wallet history keeps it as a RewardHistoryData row.
     */
    public static class RewardItem {
        public String _id;
        public String coins;
        public String reward_title;
        public String updated_at;
        public RewardArtist artist;
    }

    public static class RewardArtist {
        public String first_name;
        public String last_name;
        public Photo photo;
    }
}
