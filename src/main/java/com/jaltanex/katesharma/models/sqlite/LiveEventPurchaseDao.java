/*
 * Maps LiveEventPurchase objects to a one-column SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity into a prepared
 * statement, and the two readEntity methods turn a cursor row back into an object. The key type is
 * Void, so every key method returns null. Properties ordinal 0, bind parameter 1 and cursor column
 * offset+0 all refer to the same PURCHASE_EVENTS_IDS field and must stay in step.
 */
package com.jaltanex.katesharma.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LiveEventPurchaseDao extends AbstractDao<LiveEventPurchase, Void> {

    /**
     * The SQL in createTable and dropTable spells this name out literally, so renaming the table
     * means changing those strings as well.
     */
    public static final String TABLENAME = "LIVE_EVENT_PURCHASE";

    /**
     * Properties of entity LiveEventPurchase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Purchase_events_ids = new Property(0, String.class, "purchase_events_ids", false, "PURCHASE_EVENTS_IDS");
    }


    public LiveEventPurchaseDao(DaoConfig config) {
        super(config);
    }
    
    public LiveEventPurchaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false SQLite raises an error in that case. The column has no key or uniqueness
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_EVENT_PURCHASE\" (" +
                "\"PURCHASE_EVENTS_IDS\" TEXT);"); // 0: purchase_events_ids
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_EVENT_PURCHASE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LiveEventPurchase entity) {
        // Clearing first means a null field leaves parameter 1 unbound, which SQLite stores as
        // NULL, instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        String purchase_events_ids = entity.getPurchase_events_ids();
        if (purchase_events_ids != null) {
            stmt.bindString(1, purchase_events_ids);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so null is returned for any row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public LiveEventPurchase readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field rather than an empty string.
        LiveEventPurchase entity = new LiveEventPurchase(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // purchase_events_ids
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveEventPurchase entity, int offset) {
        entity.setPurchase_events_ids(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(LiveEventPurchase entity, long rowId) {
        // The rowid from the insert is ignored; nothing is written back to the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(LiveEventPurchase entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
