/*
 * Opens the app's greenDAO database once per application context and offers two ways in. The
 * table-number methods go through dao() to a generic DAO. The named look-ups build column queries
 * on one specific DAO. Every call runs on the calling thread, against the single writable
 * connection and session held by the shared instance. Rows have no key, so an insert always adds a
 * row, and deletes work through query conditions or whole-table clears.
 */
package com.jaltanex.katesharma.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaltanex.katesharma.RazrApplication;
import com.jaltanex.katesharma.models.sqlite.BucketContentsData;
import com.jaltanex.katesharma.models.sqlite.BucketContentsDataDao;
import com.jaltanex.katesharma.models.sqlite.CommentsListInfo;
import com.jaltanex.katesharma.models.sqlite.CommentsListInfoDao;
import com.jaltanex.katesharma.models.sqlite.DaoMaster;
import com.jaltanex.katesharma.models.sqlite.DaoSession;
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.katesharma.models.sqlite.GoLiveGiftsItemDao;
import com.jaltanex.katesharma.models.sqlite.InAppPackages;
import com.jaltanex.katesharma.models.sqlite.InAppPackagesDao;
import com.jaltanex.katesharma.models.sqlite.InAppPurchasePackageDataDao;
import com.jaltanex.katesharma.models.sqlite.PollOtionsData;
import com.jaltanex.katesharma.models.sqlite.PollOtionsDataDao;
import com.jaltanex.katesharma.models.sqlite.PurchaseContent;
import com.jaltanex.katesharma.models.sqlite.PurchaseContentDao;
import com.jaltanex.katesharma.models.sqlite.RecentStickers;
import com.jaltanex.katesharma.models.sqlite.RecentStickersDao;
import com.jaltanex.katesharma.models.sqlite.TopFansLeaderboard;
import com.jaltanex.katesharma.models.sqlite.TopFansLeaderboardDao;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The app's local database (the greenDAO schema of GreenDaoGenerator). Callers name a table by
 * its number:
 * 1 Likes, 2 Purchases, 3 InAppPackages, 4 GoLiveGiftsItem, 5 BucketContentsData,
 * 6 VideoBucketContentsData, 7 InAppPurchasePackageData, 8 CommentsListInfo,
 * 9 CoinPkgPurchaseHistoryData, 10 ContentPurchaseHistoryData, 11 RewardHistoryData,
 * 12 TopFansLeaderboard, 13 PollOtionsData, 14 Stickers, 15 LedgerInnerObjectData,
 * 16 LiveEventPurchase, 17 RecentStickers, 18 PurchaseContent.
 */
public class SqliteDBHandler {

    /**
     * File name of the database; a different name opens a separate, empty database file.
     */
    private static final String DB_NAME = "katesharma-db";

    /**
     * The shared instance, replaced in getInstance when the application context has changed.
     */
    private static SqliteDBHandler instance;

    private final Context context;
    private final SQLiteDatabase db;
    private final DaoSession daoSession;

    private SqliteDBHandler(Context context) {
        this.context = context;
        // DevOpenHelper is greenDAO's development helper: on a schema version change it drops and
        // recreates every table, so local rows do not survive such an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // Opened once in the constructor and held for the whole life of the instance.
        db = helper.getWritableDatabase();
        // No entity has a key, so there is nothing for an identity scope to hold.
        daoSession = new DaoMaster(db).newSession(IdentityScopeType.None);
    }

    /**
     * synchronized so that two threads calling at first use do not both open the database.
     */
    public static synchronized SqliteDBHandler getInstance() {
        Context context = RazrApplication.getAppContext();
        // A new application context (a new process, or a new test) opens its own database.
        if (instance == null || instance.context != context) {
            instance = new SqliteDBHandler(context);
        }
        return instance;
    }

    /**
     * Maps the numbers in the class comment to DAOs. The double cast through AbstractDao<?, ?>
     * lets each concrete DAO be returned as the caller's type T with no key type. A T that does
     * not match the table fails only when an entity is used, with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T> AbstractDao<T, Void> dao(int table) {
        switch (table) {
            case 1: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getLikesDao();
            case 2: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getPurchasesDao();
            case 3: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getInAppPackagesDao();
            case 4: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getGoLiveGiftsItemDao();
            case 5: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getBucketContentsDataDao();
            case 6: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getVideoBucketContentsDataDao();
            case 7: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getInAppPurchasePackageDataDao();
            case 8: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getCommentsListInfoDao();
            case 9: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getCoinPkgPurchaseHistoryDataDao();
            case 10: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getContentPurchaseHistoryDataDao();
            case 11: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getRewardHistoryDataDao();
            case 12: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getTopFansLeaderboardDao();
            case 13: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getPollOtionsDataDao();
            case 14: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getStickersDao();
            case 15: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getLedgerInnerObjectDataDao();
            case 16: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getLiveEventPurchaseDao();
            case 17: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getRecentStickersDao();
            case 18: return (AbstractDao<T, Void>) (AbstractDao<?, ?>) daoSession.getPurchaseContentDao();
            // Any number outside 1 to 18 throws here, so a wrong number fails at once rather than
            // touching another table.
            default: throw new IllegalArgumentException("No table " + table);
        }
    }

    /**
     * Inserts one row. Since there is no key, inserting the same entity twice gives two rows.
     */
    public <T> void insertData(int table, T entity) {
        this.<T>dao(table).insert(entity);
    }

    /**
     * The whole table, unfiltered; an empty table gives an empty list.
     */
    public <T> List<T> readAllData(int table) {
        return this.<T>dao(table).loadAll();
    }

    /**
     * Deletes every row of the table; Utils.deleteAllData calls this for each number from 1 to 18.
     */
    public void deleteAllData(int table) {
        dao(table).deleteAll();
    }

    /**
     * Counts the rows with a count query, without loading them.
     */
    public long getRowCount(int table) {
        return dao(table).count();
    }

    // Feed contents (table 5) of a bucket
    public List<BucketContentsData> getContentListByBucketCode(String code) {
        // Exact match on the code column. No order is set, so rows come back in whatever order
        // SQLite returns them.
        return daoSession.getBucketContentsDataDao().queryBuilder()
                .where(BucketContentsDataDao.Properties.Code.eq(code)).list();
    }

    public void deleteDataByBucketCode(String code) {
        // Deletes the matching rows directly in SQL. With IdentityScopeType.None no entities are
        // cached, so nothing in memory is left behind to detach.
        daoSession.getBucketContentsDataDao().queryBuilder()
                .where(BucketContentsDataDao.Properties.Code.eq(code))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<BucketContentsData> getContentListByBucketCodeAndParentId(String code, String parentId) {
        // Both conditions must hold, since where joins them with AND.
        return daoSession.getBucketContentsDataDao().queryBuilder()
                .where(BucketContentsDataDao.Properties.Code.eq(code),
                        BucketContentsDataDao.Properties.Parent_id.eq(parentId)).list();
    }

    public void deleteDataByCodeAndParentId(String code, String parentId) {
        daoSession.getBucketContentsDataDao().queryBuilder()
                .where(BucketContentsDataDao.Properties.Code.eq(code),
                        BucketContentsDataDao.Properties.Parent_id.eq(parentId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // Comments (table 8) of one content item
    public List<CommentsListInfo> getCommentsListByBucketCode(String bucketId, String contentId) {
        // Both ids must match together; bucketId alone selects nothing.
        return daoSession.getCommentsListInfoDao().queryBuilder()
                .where(CommentsListInfoDao.Properties.BucketId.eq(bucketId),
                        CommentsListInfoDao.Properties.ContentId.eq(contentId)).list();
    }

    public void deleteCommentsDataById(String bucketId, String contentId) {
        daoSession.getCommentsListInfoDao().queryBuilder()
                .where(CommentsListInfoDao.Properties.BucketId.eq(bucketId),
                        CommentsListInfoDao.Properties.ContentId.eq(contentId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // Gifts and stickers (table 4) by their type, e.g. "general" or "stickers"
    public List<GoLiveGiftsItem> getGiftByType(String type) {
        // type is matched exactly, so "general" rows and "stickers" rows are kept apart.
        return daoSession.getGoLiveGiftsItemDao().queryBuilder()
                .where(GoLiveGiftsItemDao.Properties.Type.eq(type)).list();
    }

    public void deleteGiftByType(String type) {
        daoSession.getGoLiveGiftsItemDao().queryBuilder()
                .where(GoLiveGiftsItemDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // Recently sent stickers of the live (table 17), as gift items
    public List<GoLiveGiftsItem> getRecentStickers() {
        // Each stored sticker becomes a new gift item with its id, coins, thumb and type; an empty
        // table gives an empty list.
        List<GoLiveGiftsItem> gifts = new ArrayList<>();
        for (RecentStickers sticker : daoSession.getRecentStickersDao().loadAll()) {
            gifts.add(new GoLiveGiftsItem(sticker._id, sticker.coins, sticker.thumb, sticker.type));
        }
        return gifts;
    }

    public void checkIfStickerPresentAndSave(GoLiveGiftsItem item) {
        // Counting by _id first keeps the save idempotent: a sticker that is already stored is not
        // inserted again.
        long present = daoSession.getRecentStickersDao().queryBuilder()
                .where(RecentStickersDao.Properties._id.eq(item._id)).count();
        if (present == 0) {
            daoSession.getRecentStickersDao().insert(new RecentStickers(item._id, item.coins, item.thumb, item.type));
        }
    }

    // A coin package (table 3) by its store product id
    public InAppPackages getInAppPackageInfo(String productId) {
        // limit(1) stops at the first match. With duplicate product ids, which row comes back is
        // not fixed; no match gives null.
        List<InAppPackages> packages = daoSession.getInAppPackagesDao().queryBuilder()
                .where(InAppPackagesDao.Properties.ProductId.eq(productId)).limit(1).list();
        return packages.isEmpty() ? null : packages.get(0);
    }

    // A store purchase kept until the server has taken it (table 7); returns the rows deleted
    public int deleteInAppConsumePkgByVendorId(String vendorOrderId) {
        // A raw SQLite delete with a bound argument. It returns the number of rows removed, or 0
        // when none matched.
        return db.delete(InAppPurchasePackageDataDao.TABLENAME,
                InAppPurchasePackageDataDao.Properties.Vendor_order_id.columnName + " = ?",
                new String[]{vendorOrderId});
    }

    // The purchase record of a content item (table 18), or null when it is not bought
    public PurchaseContent getContentPurchaseDataById(String contentId) {
        // Looked up by content id in _id. null means not bought, which Utils.isContentPurchasedNew
        // relies on.
        List<PurchaseContent> purchases = daoSession.getPurchaseContentDao().queryBuilder()
                .where(PurchaseContentDao.Properties._id.eq(contentId)).limit(1).list();
        return purchases.isEmpty() ? null : purchases.get(0);
    }

    // The options of a poll (table 13)
    public List<PollOtionsData> getPollOptionList(String pollContentId) {
        return daoSession.getPollOtionsDataDao().queryBuilder()
                .where(PollOtionsDataDao.Properties.Poll_content_id.eq(pollContentId)).list();
    }

    // Top fans (table 12): the fan of the month, and the leaderboard without it
    public TopFansLeaderboard getTopFanLeaderBoard() {
        // The first row flagged as fan of the month, or null when no row has the flag.
        List<TopFansLeaderboard> fans = daoSession.getTopFansLeaderboardDao().queryBuilder()
                .where(TopFansLeaderboardDao.Properties.IsFanOfMonth.eq(true)).limit(1).list();
        return fans.isEmpty() ? null : fans.get(0);
    }

    public List<TopFansLeaderboard> getTopFanLeaderBoardList() {
        // whereOr also picks rows whose flag is null, so rows without the flag count as ordinary
        // leaderboard entries.
        return daoSession.getTopFansLeaderboardDao().queryBuilder()
                .whereOr(TopFansLeaderboardDao.Properties.IsFanOfMonth.isNull(),
                        TopFansLeaderboardDao.Properties.IsFanOfMonth.eq(false)).list();
    }
}
