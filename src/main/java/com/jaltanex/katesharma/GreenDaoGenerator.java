package com.jaltanex.katesharma;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * This 'main' method generates POJO classes which is used to work with the GreenDAO library
 */
public class GreenDaoGenerator {

    /**
     * Output goes to PROJECT_DIR + "/app/src/main/java", so the generator must run with the
     * project root as working directory. Backslashes become forward slashes, so C:\work\proj joins
     * as C:/work/proj.
     */
    private static final String PROJECT_DIR = System.getProperty("user.dir").replace("\\", "/");

    /**
     * Each constant is passed to addEntity, so it becomes the generated entity class name, and the
     * DAO and default table names are derived from it. Renaming one changes the generated class
     * and table, and existing code and stored rows keyed to the old name no longer match.
     */
    private static final String TABLE_LIKES = "Likes";
    private static final String TABLE_PURCHASES = "Purchases";
    private static final String TABLE_PURCHASE_CONTENT = "PurchaseContent";
    private static final String TABLE_IN_APP_PACKAGES = "InAppPackages";
    private static final String TABLE_GO_LIVE_GIFTS = "GoLiveGiftsItem";
    private static final String TABLE_BUCKET_CONTENTS = "BucketContentsData";
    private static final String TABLE_VIDEO_CONTENTS = "VideoBucketContentsData";
    private static final String TABLE_IN_APP_PACKAGE_DATA = "InAppPurchasePackageData";
    private static final String TABLE_COMMENTS = "CommentsListInfo";
    private static final String TABLE_HISTORY_COIN_PKG_PURCHASE = "CoinPkgPurchaseHistoryData";
    private static final String TABLE_HISTORY_CONTENT_PURCHASE = "ContentPurchaseHistoryData";
    private static final String TABLE_HISTORY_REWARD = "RewardHistoryData";
    private static final String TABLE_LEADERBOARD_TOPFANS = "TopFansLeaderboard";
    /**
     * The spelling here is the entity name itself, and the generated classes use it exactly as
     * written.
     */
    private static final String TABLE_POLL_OPTIONS = "PollOtionsData";
    private static final String TABLE_STICKERS_PURCHASE = "Stickers";
    private static final String TABLE_LEDGER_INNER_OBJECT_DATA = "LedgerInnerObjectData";
    private static final String TABLE_LIVE_EVENT_PURCHASE = "LiveEventPurchase";
    private static final String TABLE_RECENT_STICKERS = "RecentStickers";
    private static final String TABLE_WARDROBE_WISHLIST = "WardrobeWishlist";

    /****************************************************************************** DO NOT CHANGE THIS PART STARTS *********************************************************************************/

    public static void main(String args[]) {
        // 3 is the schema version written into the generated code. An installed database only goes
        // through onUpgrade when this number grows, so raise it whenever an entity or column
        // changes. The package string is where the generated classes are placed.
        Schema schema = new Schema(3, "com.jaltanex.katesharma.models.sqlite");

        // add entities
        addLikesInfoData(schema);
        // Every entity needs its add call in this list, or it is never generated. No entity calls
        // addIdProperty, so each "_id" or "id" below is an ordinary nullable String column and not
        // a key.
        addPurchasesInfoData(schema);
        addPurchaseContentData(schema);
        addInAppProductList(schema);
        addGoLiveGiftsData(schema);
        addBucketContentsData(schema);
        addVideoBucketContentsData(schema);
        addInAppProductPurchaseData(schema);
        addCommentsData(schema);
        addCoinPackagePurchaseHistoryData(schema);
        addContentPurchaseHistoryData(schema);
        addRewardHistoryData(schema);
        addTopFansLeaderBoardList(schema);
        addPollOptionsData(schema);
        addStickersInfoData(schema);
        addLedgerInnerObjectData(schema);
        addLiveEventInfoData(schema);
        addRecentStickersData(schema);
        addWishlistInfoData(schema);

        // generate DAO code for entities
        new DaoGenerator().generateAll(schema, PROJECT_DIR + "/app/src/main/java");
    }

    /****************************************************************************** DO NOT CHANGE THIS PART ENDS ***********************************************************************************/

    /****************************************************************************** CHANGE THIS PART STARTS ****************************************************************************************/

    // =======================================================================================
    // STICKER REACTION ENTITY ===============================================================
    // =======================================================================================
    private static void addStickersInfoData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_STICKERS_PURCHASE);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("stickers_purchase_id");
    }

    // =======================================================================================
    // SELF LIKE REACTION ENTITY ===============================================================
    // =======================================================================================
    private static void addLikesInfoData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_LIKES);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("like_content_ids");
    }

    // =======================================================================================
    // SELF PURCHASE REACTION ENTITY ===============================================================
    // =======================================================================================
    private static void addPurchasesInfoData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_PURCHASES);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("purchase_content_ids");
    }

    // =======================================================================================
    // PURCHASE CONTENT DATA ===============================================================
    // =======================================================================================

    private static void addPurchaseContentData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_PURCHASE_CONTENT);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("_id");
        // Properties become fields, and constructor parameters follow the order they are added
        // here. Inserting or reordering a line changes that constructor's signature for every
        // caller. Flags such as is_purchased are text, so callers compare strings, not booleans.
        table.addStringProperty("type");
        table.addStringProperty("is_purchased");
        table.addStringProperty("photo_cover");
        table.addStringProperty("photo_thumb");
        table.addStringProperty("photo_medium");
        table.addStringProperty("photo_xsmall");
        table.addStringProperty("photo_small");
        table.addStringProperty("portrait_photo_cover");
        table.addStringProperty("portrait_photo_thumb");
        table.addStringProperty("portrait_photo_medium");
        table.addStringProperty("portrait_photo_xsmall");
        table.addStringProperty("portrait_photo_small");
    }

    // =======================================================================================
    // IN-APP PRODUCT LIST ===============================================================
    // =======================================================================================
    private static void addInAppProductList(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_IN_APP_PACKAGES);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("productId");
        // These names match the Play Billing SKU details keys. price_amount_micros counts
        // millionths, so "1990000" means 1.99 in price_currency_code. Because it is text, parse it
        // to a long before doing arithmetic.
        table.addStringProperty("type");
        table.addStringProperty("price");
        table.addStringProperty("price_amount_micros");
        table.addStringProperty("price_currency_code");
        table.addStringProperty("description");
        table.addStringProperty("title");
        table.addStringProperty("packageId");
        // coins is a nullable Integer and offer a nullable Boolean, since neither is marked
        // notNull. Unboxing an unset value throws NullPointerException.
        table.addIntProperty("coins");
        table.addBooleanProperty("offer");
    }

    /**
     * Same columns as RecentStickers (_id, Integer coins, thumb, type), yet they are separate
     * entities and tables.
     */
    private static void addGoLiveGiftsData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_GO_LIVE_GIFTS);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("_id");
        table.addIntProperty("coins");
        table.addStringProperty("thumb");
        table.addStringProperty("type");
    }

    // =======================================================================================
    // BUCKET CONTENTS DATA ===============================================================
    // =======================================================================================

    private static void addBucketContentsData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_BUCKET_CONTENTS);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("code");
        // code comes first here but after partial_play_duration in VideoBucketContentsData. The
        // two generated constructors therefore take their arguments in different orders and cannot
        // be called with the same argument list.
        table.addStringProperty("_id");
        table.addStringProperty("parent_id");
        table.addStringProperty("artist_id");
        table.addStringProperty("bucket_id");
        table.addStringProperty("type");
        table.addStringProperty("level");
        table.addStringProperty("name");
        table.addStringProperty("caption");
        table.addStringProperty("ordering");
        table.addStringProperty("status");
        table.addStringProperty("source");
        table.addStringProperty("created_at");
        table.addStringProperty("updated_at");
        table.addStringProperty("date_diff_for_human");
        table.addStringProperty("is_album");
        // coins is text here but Integer in GoLiveGiftsItem and RecentStickers and Long in
        // LedgerInnerObjectData. Convert the value when copying it between these entities.
        table.addStringProperty("coins");
        table.addStringProperty("commercial_type");
        table.addStringProperty("locked");
        table.addStringProperty("photo_cover");
        table.addStringProperty("photo_thumb_s");
        table.addStringProperty("photo_thumb_m");
        table.addStringProperty("video_cover");
        table.addStringProperty("duration");
        table.addStringProperty("embed_code");
        table.addStringProperty("player_type");
        table.addStringProperty("video_url");
        table.addStringProperty("like_count");
        table.addStringProperty("comment_count");
        table.addStringProperty("count");
        table.addStringProperty("web_url");
        table.addStringProperty("web_label");
        table.addStringProperty("human_readable_created_date");
        table.addStringProperty("expired_at");
        table.addStringProperty("total_votes");
        // is_expired is a Boolean while is_album, locked and is_commentbox_enable stay text, so
        // each flag must be read with its own type.
        table.addBooleanProperty("is_expired");
        table.addIntProperty("age_restriction");
        table.addStringProperty("is_commentbox_enable");
        table.addStringProperty("facebook_id");
        table.addIntProperty("childrenCount");
        table.addStringProperty("partial_play_duration");
        // views is a Long, so counts above 2,147,483,647 fit. like_count and comment_count remain
        // strings.
        table.addLongProperty("views");
        table.addStringProperty("b_photo_portrait");
        table.addStringProperty("b_photo_landscape");
    }

    // =======================================================================================
    // VIDEO BUCKET CONTENTS DATA ===============================================================
    // =======================================================================================

    private static void addVideoBucketContentsData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_VIDEO_CONTENTS);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("_id");
        // Unlike BucketContentsData, this entity has no parent_id, photo_thumb_s, photo_thumb_m,
        // count, human_readable_created_date, b_photo_portrait or b_photo_landscape column. Those
        // values have nowhere to go when stored here.
        table.addStringProperty("artist_id");
        table.addStringProperty("bucket_id");
        table.addStringProperty("type");
        table.addStringProperty("level");
        table.addStringProperty("name");
        table.addStringProperty("caption");
        table.addStringProperty("ordering");
        table.addStringProperty("status");
        table.addStringProperty("source");
        table.addStringProperty("created_at");
        table.addStringProperty("updated_at");
        table.addStringProperty("date_diff_for_human");
        table.addStringProperty("is_album");
        table.addStringProperty("coins");
        table.addStringProperty("commercial_type");
        table.addStringProperty("locked");
        table.addStringProperty("photo_cover");
        table.addStringProperty("video_cover");
        // embed_code precedes duration here, the reverse of BucketContentsData.
        table.addStringProperty("embed_code");
        table.addStringProperty("duration");
        table.addStringProperty("player_type");
        table.addStringProperty("video_url");
        table.addStringProperty("like_count");
        table.addStringProperty("comment_count");
        table.addStringProperty("web_url");
        table.addStringProperty("web_label");
        table.addIntProperty("age_restriction");
        table.addStringProperty("is_commentbox_enable");
        table.addStringProperty("facebook_id");
        table.addIntProperty("childrenCount");
        table.addStringProperty("partial_play_duration");
        table.addStringProperty("code");
        table.addStringProperty("expired_at");
        table.addStringProperty("total_votes");
        table.addBooleanProperty("is_expired");
        table.addLongProperty("views");
    }

    // =======================================================================================
    // IN-APP PRODUCT PURCHASE DATA ===============================================================
    // =======================================================================================

    private static void addInAppProductPurchaseData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_IN_APP_PACKAGE_DATA);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("package_id");
        // Prices, currency and order ids are all text, so parse transaction_price before any
        // comparison or sum.
        table.addStringProperty("transaction_price");
        table.addStringProperty("currency_code");
        table.addStringProperty("vendor_order_id");
        table.addStringProperty("app_package_name");
        table.addStringProperty("package_sku");
        table.addStringProperty("purchase_key");
    }

    // =======================================================================================
    // COMMENTS DATA =========================================================================
    // =======================================================================================
    private static void addCommentsData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_COMMENTS);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("contentId");
        // contentId and bucketId are camelCase while the other columns are snake_case. Property
        // names pass straight into generated field names, so callers must match each spelling
        // exactly.
        table.addStringProperty("bucketId");
        table.addStringProperty("_id");
        table.addStringProperty("email");
        table.addStringProperty("comment");
        table.addStringProperty("replied_by");
        table.addStringProperty("status");
        table.addStringProperty("first_name");
        table.addStringProperty("last_name");
        table.addStringProperty("picture");
        table.addStringProperty("gender");
        table.addStringProperty("date_diff_for_human");
        // replies is a nullable Integer, the only numeric column in this entity.
        table.addIntProperty("replies");
        table.addStringProperty("type");
    }

    // =======================================================================================
    // HISTORY - COIN PACKAGE PURCHASE ===============================================================
    // =======================================================================================
    private static void addCoinPackagePurchaseHistoryData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_HISTORY_COIN_PKG_PURCHASE);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("transaction_price");
        table.addStringProperty("updated_at");
        table.addStringProperty("package_coins");
        table.addStringProperty("_id");
        table.addStringProperty("order_status");
        table.addStringProperty("name");
        table.addStringProperty("xp");
        table.addStringProperty("vendor");
        table.addStringProperty("vendor_order_id");
        table.addStringProperty("currency_code");
        table.addStringProperty("artist_first_name");
        table.addStringProperty("artist_last_name");
        table.addStringProperty("artist_photo");
        // Both wallet balances are text, so parse them before subtracting one from the other.
        table.addStringProperty("previous_wallet_balance");
        table.addStringProperty("current_wallet_balance");
    }

    // =======================================================================================
    // HISTORY - CONTENT PURCHASE ===============================================================
    // =======================================================================================
    private static void addContentPurchaseHistoryData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_HISTORY_CONTENT_PURCHASE);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("name");
        table.addStringProperty("updated_at");
        table.addStringProperty("coins");
        table.addStringProperty("_id");
        table.addStringProperty("type");
        // txn_timestamp is text, so SQL ordering on it is lexical: "9" sorts after "10" unless all
        // values have the same width.
        table.addStringProperty("txn_timestamp");
        table.addStringProperty("is_album");
        table.addStringProperty("photo_cover");
        table.addStringProperty("video_cover");
        table.addStringProperty("embed_code");
        table.addStringProperty("player_type");
        table.addStringProperty("video_url");
    }

    // =======================================================================================
    // HISTORY - REWARD ===============================================================
    // =======================================================================================
    private static void addRewardHistoryData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_HISTORY_REWARD);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("updated_at");
        // coins is text here, unlike the numeric coins columns elsewhere.
        table.addStringProperty("coins");
        table.addStringProperty("reward_title");
        table.addStringProperty("_id");
        table.addStringProperty("artist_first_name");
        table.addStringProperty("artist_last_name");
        table.addStringProperty("artist_photo");
    }

    // =======================================================================================
    // TOP FANS LEADER BOARD ENTITY ===============================================================
    // =======================================================================================
    private static void addTopFansLeaderBoardList(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_LEADERBOARD_TOPFANS);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("first_name");
        table.addStringProperty("last_name");
        table.addStringProperty("identity");
        table.addStringProperty("picture");
        table.addStringProperty("icon");
        // isFanOfMonth is a nullable Boolean, so an unset value is null rather than false.
        table.addBooleanProperty("isFanOfMonth");
    }

    // =======================================================================================
    // POLL OPTIONS ENTITY ===============================================================
    // =======================================================================================
    private static void addPollOptionsData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_POLL_OPTIONS);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("poll_content_id");
        // This entity uses "id" where the others use "_id". votes_in_percentage is stored as its
        // own Float and is not derived from votes at read time.
        table.addStringProperty("id");
        table.addStringProperty("label");
        table.addLongProperty("votes");
        table.addFloatProperty("votes_in_percentage");
        table.addBooleanProperty("myVote");
    }

    // =======================================================================================
    // LEDGER INNER OBJECT ENTITY ===============================================================
    // =======================================================================================
    private static void addLedgerInnerObjectData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_LEDGER_INNER_OBJECT_DATA);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("_id");
        table.addStringProperty("entity_type");
        table.addStringProperty("entity_id");
        table.addStringProperty("platform");
        table.addStringProperty("platform_version");
        // All amounts in this entity are Long, so the ledger can hold values past the int range,
        // unlike the text or Integer coins columns in other entities.
        table.addLongProperty("xp");
        table.addLongProperty("coins");
        table.addLongProperty("total_coins");
        table.addLongProperty("quantity");
        table.addLongProperty("amount");
        table.addLongProperty("coins_before_txn");
        table.addLongProperty("coins_after_txn");
        table.addStringProperty("txn_type");
        table.addStringProperty("status");
        table.addStringProperty("created_at");
        table.addStringProperty("updated_at");

        // passbook_applied is a nullable Boolean, so null and false are distinct states.
        table.addBooleanProperty("passbook_applied");

        //meta_info column
        table.addStringProperty("meta_info_type");
        // Nested meta_info and artist_info objects are flattened into prefixed flat columns. A new
        // nested field needs its own prefixed property here to be stored.
        table.addStringProperty("meta_info_name");
        table.addStringProperty("meta_info_caption");
        table.addStringProperty("meta_info_thumb");
        table.addStringProperty("meta_info_video");
        table.addStringProperty("meta_info_audio");
        table.addStringProperty("meta_info_description");
        table.addStringProperty("meta_info_remark");
        table.addStringProperty("meta_info_vendor");
        table.addStringProperty("meta_info_vendor_txn_id");
        table.addStringProperty("meta_info_currency_code");
        table.addStringProperty("meta_info_transaction_price");

        //artist_info object column
        table.addStringProperty("artist_info_id");
        table.addStringProperty("artist_info_first_name");
        table.addStringProperty("artist_info_last_name");
        table.addStringProperty("artist_info_email");
    }

    // =======================================================================================
    // LIVE EVENT PURCHASE ENTITY ===============================================================
    // =======================================================================================
    private static void addLiveEventInfoData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_LIVE_EVENT_PURCHASE);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("purchase_events_ids");
    }

    // =======================================================================================
    // RECENT STICKERS ENTITY ===============================================================
    // =======================================================================================
    private static void addRecentStickersData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_RECENT_STICKERS);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("_id");
        // Same shape as GoLiveGiftsItem. Changing one does not change the other.
        table.addIntProperty("coins");
        table.addStringProperty("thumb");
        table.addStringProperty("type");
    }

    // =======================================================================================
    // WISHLIST ENTITY ===============================================================
    // =======================================================================================
    private static void addWishlistInfoData(final Schema schema) {
        // base entity schema that would be same among all the tables
        Entity table = schema.addEntity(TABLE_WARDROBE_WISHLIST);

        // custom properties of this table, change this part according to table columns
        table.addStringProperty("wishlist_content_ids");
    }

    /****************************************************************************** CHANGE THIS PART ENDS ******************************************************************************************/
}
