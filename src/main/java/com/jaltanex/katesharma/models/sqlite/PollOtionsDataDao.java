/*
 * Persists PollOtionsData in a six-column SQLite table through greenDAO's AbstractDao. Writes go
 * through bindValues, which copies each non-null field into a prepared statement. Reads go through
 * readEntity, which either builds a new object or refills an existing one from a cursor row
 * starting at a given column offset. Properties ordinals, CREATE TABLE columns, bind parameters
 * and cursor offsets form one shared layout: each field sits at ordinal n, bind index n+1 and
 * cursor column offset+n. The key type is Void, so the key hooks return null.
 */
package com.jaltanex.katesharma.models.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class PollOtionsDataDao extends AbstractDao<PollOtionsData, Void> {

    public static final String TABLENAME = "POLL_OTIONS_DATA";

    /**
     * Properties of entity PollOtionsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals are the column positions that readEntity adds to the cursor offset;
         * changing one means changing createTable, bindValues and both readEntity methods to
         * match.
         */
        public final static Property Poll_content_id = new Property(0, String.class, "poll_content_id", false, "POLL_CONTENT_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property Votes = new Property(3, Long.class, "votes", false, "VOTES");
        public final static Property Votes_in_percentage = new Property(4, Float.class, "votes_in_percentage", false, "VOTES_IN_PERCENTAGE");
        public final static Property MyVote = new Property(5, Boolean.class, "myVote", false, "MY_VOTE");
    }


    public PollOtionsDataDao(DaoConfig config) {
        super(config);
    }
    
    public PollOtionsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Boolean myVote is stored as an INTEGER 0 or 1 and the Float percentage as REAL. The
        // schema declares no key or uniqueness constraint, so inserting the same option twice adds
        // a second row.
        db.execSQL("CREATE TABLE " + constraint + "\"POLL_OTIONS_DATA\" (" +
                "\"POLL_CONTENT_ID\" TEXT," + // 0: poll_content_id
                "\"ID\" TEXT," + // 1: id
                "\"LABEL\" TEXT," + // 2: label
                "\"VOTES\" INTEGER," + // 3: votes
                "\"VOTES_IN_PERCENTAGE\" REAL," + // 4: votes_in_percentage
                "\"MY_VOTE\" INTEGER);"); // 5: myVote
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POLL_OTIONS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PollOtionsData entity) {
        // Resets all six parameters so that any null field below stays unbound and is stored as
        // NULL rather than reusing a previous entity's value.
        stmt.clearBindings();
 
        String poll_content_id = entity.getPoll_content_id();
        if (poll_content_id != null) {
            stmt.bindString(1, poll_content_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
 
        Long votes = entity.getVotes();
        if (votes != null) {
            // The Long is unboxed here; the null check just above is what keeps a null count from
            // throwing.
            stmt.bindLong(4, votes);
        }
 
        Float votes_in_percentage = entity.getVotes_in_percentage();
        if (votes_in_percentage != null) {
            // The Float is widened to double for binding; float to double and back is exact, so
            // getFloat in readEntity returns the same value, for example 33.3f stored reads back
            // as 33.3f.
            stmt.bindDouble(5, votes_in_percentage);
        }
 
        Boolean myVote = entity.getMyVote();
        if (myVote != null) {
            // true is written as 1 and false as 0; readEntity treats any non-zero stored value as
            // true.
            stmt.bindLong(6, myVote ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PollOtionsData readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order. With
        // offset 0, column 3 fills votes; SQL NULL in any column yields a null field, not the
        // class default, so a row with MY_VOTE NULL gives getMyVote() returning null.
        PollOtionsData entity = new PollOtionsData(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // poll_content_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // votes
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // votes_in_percentage
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // myVote
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PollOtionsData entity, int offset) {
        // Overwrites all six fields of the passed instance, setting null where a column is NULL,
        // so no earlier value survives the refill.
        entity.setPoll_content_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVotes(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVotes_in_percentage(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setMyVote(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(PollOtionsData entity, long rowId) {
        // The insert's rowid is discarded; the entity has no key field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PollOtionsData entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Constant true, whatever the entity's contents.
        return true;
    }
    
}
