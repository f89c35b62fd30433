/*
 * Stores PurchaseContent objects in a thirteen-column SQLite table of TEXT columns through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues turns an object
 * into statement parameters for inserts and updates, and readEntity rebuilds an object, or refills
 * an existing one, from a cursor row. Each field keeps one slot throughout the class: Properties
 * ordinal n, CREATE TABLE column n, bind parameter n+1 and cursor column offset+n. The key type is
 * Void, so the key-related overrides return null.
 */
package com.jaltanex.katesharma.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PurchaseContentDao extends AbstractDao<PurchaseContent, Void> {

    /**
     * createTable and dropTable write this name out literally rather than using the constant, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "PURCHASE_CONTENT";

    /**
     * Properties of entity PurchaseContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The _ID column is plain TEXT, not a primary key, so the table accepts several rows with
         * the same id.
         */
        public final static Property _id = new Property(0, String.class, "_id", false, "_ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Is_purchased = new Property(2, String.class, "is_purchased", false, "IS_PURCHASED");
        public final static Property Photo_cover = new Property(3, String.class, "photo_cover", false, "PHOTO_COVER");
        public final static Property Photo_thumb = new Property(4, String.class, "photo_thumb", false, "PHOTO_THUMB");
        public final static Property Photo_medium = new Property(5, String.class, "photo_medium", false, "PHOTO_MEDIUM");
        public final static Property Photo_xsmall = new Property(6, String.class, "photo_xsmall", false, "PHOTO_XSMALL");
        public final static Property Photo_small = new Property(7, String.class, "photo_small", false, "PHOTO_SMALL");
        public final static Property Portrait_photo_cover = new Property(8, String.class, "portrait_photo_cover", false, "PORTRAIT_PHOTO_COVER");
        public final static Property Portrait_photo_thumb = new Property(9, String.class, "portrait_photo_thumb", false, "PORTRAIT_PHOTO_THUMB");
        public final static Property Portrait_photo_medium = new Property(10, String.class, "portrait_photo_medium", false, "PORTRAIT_PHOTO_MEDIUM");
        public final static Property Portrait_photo_xsmall = new Property(11, String.class, "portrait_photo_xsmall", false, "PORTRAIT_PHOTO_XSMALL");
        public final static Property Portrait_photo_small = new Property(12, String.class, "portrait_photo_small", false, "PORTRAIT_PHOTO_SMALL");
    }


    public PurchaseContentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the config-only constructor, but also hands the session to the base class.
     */
    public PurchaseContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, which does nothing when
        // the table is already there; with false SQLite fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All thirteen columns are TEXT with no constraints. Column order here is the order
        // readEntity reads, so inserting a column in the middle would shift every later cursor
        // offset and bind index.
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASE_CONTENT\" (" +
                "\"_ID\" TEXT," + // 0: _id
                "\"TYPE\" TEXT," + // 1: type
                "\"IS_PURCHASED\" TEXT," + // 2: is_purchased
                "\"PHOTO_COVER\" TEXT," + // 3: photo_cover
                "\"PHOTO_THUMB\" TEXT," + // 4: photo_thumb
                "\"PHOTO_MEDIUM\" TEXT," + // 5: photo_medium
                "\"PHOTO_XSMALL\" TEXT," + // 6: photo_xsmall
                "\"PHOTO_SMALL\" TEXT," + // 7: photo_small
                "\"PORTRAIT_PHOTO_COVER\" TEXT," + // 8: portrait_photo_cover
                "\"PORTRAIT_PHOTO_THUMB\" TEXT," + // 9: portrait_photo_thumb
                "\"PORTRAIT_PHOTO_MEDIUM\" TEXT," + // 10: portrait_photo_medium
                "\"PORTRAIT_PHOTO_XSMALL\" TEXT," + // 11: portrait_photo_xsmall
                "\"PORTRAIT_PHOTO_SMALL\" TEXT);"); // 12: portrait_photo_small
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error; with true the
        // statement is skipped without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_CONTENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PurchaseContent entity) {
        // Clearing first means that any null field below leaves its parameter unbound, so SQLite
        // stores NULL rather than a value left over from the previous entity bound to the same
        // statement.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // Statement parameters are 1-based, so _id, at ordinal 0, binds at 1, and each later
            // field binds at its ordinal plus one.
            stmt.bindString(1, _id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String is_purchased = entity.getIs_purchased();
        if (is_purchased != null) {
            // The purchase marker is bound as text like every other field; no conversion to a
            // number or boolean happens here.
            stmt.bindString(3, is_purchased);
        }
 
        String photo_cover = entity.getPhoto_cover();
        if (photo_cover != null) {
            stmt.bindString(4, photo_cover);
        }
 
        String photo_thumb = entity.getPhoto_thumb();
        if (photo_thumb != null) {
            stmt.bindString(5, photo_thumb);
        }
 
        String photo_medium = entity.getPhoto_medium();
        if (photo_medium != null) {
            stmt.bindString(6, photo_medium);
        }
 
        String photo_xsmall = entity.getPhoto_xsmall();
        if (photo_xsmall != null) {
            stmt.bindString(7, photo_xsmall);
        }
 
        String photo_small = entity.getPhoto_small();
        if (photo_small != null) {
            stmt.bindString(8, photo_small);
        }
 
        String portrait_photo_cover = entity.getPortrait_photo_cover();
        if (portrait_photo_cover != null) {
            // Portrait fields continue the same numbering: portrait_photo_cover is ordinal 8 and
            // binds at 9, through portrait_photo_small, ordinal 12, at 13.
            stmt.bindString(9, portrait_photo_cover);
        }
 
        String portrait_photo_thumb = entity.getPortrait_photo_thumb();
        if (portrait_photo_thumb != null) {
            stmt.bindString(10, portrait_photo_thumb);
        }
 
        String portrait_photo_medium = entity.getPortrait_photo_medium();
        if (portrait_photo_medium != null) {
            stmt.bindString(11, portrait_photo_medium);
        }
 
        String portrait_photo_xsmall = entity.getPortrait_photo_xsmall();
        if (portrait_photo_xsmall != null) {
            stmt.bindString(12, portrait_photo_xsmall);
        }
 
        String portrait_photo_small = entity.getPortrait_photo_small();
        if (portrait_photo_small != null) {
            stmt.bindString(13, portrait_photo_small);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and null is returned for any row.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PurchaseContent readEntity(Cursor cursor, int offset) {
        // Each column is read at offset+n, and SQL NULL becomes Java null instead of an empty
        // string. With offset 0, column 2 fills is_purchased; when these columns follow others in
        // a wider query, a larger offset shifts all thirteen reads together.
        PurchaseContent entity = new PurchaseContent(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // is_purchased
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // photo_cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photo_thumb
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photo_medium
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photo_xsmall
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photo_small
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // portrait_photo_cover
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // portrait_photo_thumb
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // portrait_photo_medium
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // portrait_photo_xsmall
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // portrait_photo_small
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PurchaseContent entity, int offset) {
        // Refills the given instance in place, overwriting all thirteen fields, so a column that
        // is NULL in the row clears the old value to null instead of keeping it.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIs_purchased(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoto_cover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoto_thumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoto_medium(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoto_xsmall(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoto_small(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Same offset rule as above: portrait_photo_cover is read from column offset+8, matching
        // ordinal 8.
        entity.setPortrait_photo_cover(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPortrait_photo_thumb(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPortrait_photo_medium(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPortrait_photo_xsmall(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPortrait_photo_small(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(PurchaseContent entity, long rowId) {
        // The insert's rowid is dropped; the entity has no key field to store it in.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PurchaseContent entity) {
        // Returns null for any entity, since the key type is Void.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Constant true, whatever the entity's contents.
        return true;
    }
    
}
