/*
 * Maps PageRenderInfo objects to the eight-column PAGE_RENDER_INFO table for greenDAO. Column
 * positions are shared by four places that must change together: the Properties ordinals, the
 * CREATE TABLE order, the cursor offsets in both readEntity methods, and the bind indexes, which
 * are each ordinal plus one. Inserting binds an entity and then stores the row id back into it,
 * and loading reads columns starting at the offset greenDAO passes in.
 */
package com.pingan.core.infomonitor.base.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PAGE_RENDER_INFO".
*/
public class PageRenderInfoDao extends AbstractDao<PageRenderInfo, Long> {

    public static final String TABLENAME = "PAGE_RENDER_INFO";

    /**
     * Properties of entity PageRenderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key and is backed by the _id column, so raw SQL must use _id rather
         * than IID.
         */
        public final static Property Iid = new Property(0, Long.class, "iid", true, "_id");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property PageId = new Property(2, String.class, "pageId", false, "PAGE_ID");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, String.class, "endTime", false, "END_TIME");
        /**
         * Its column name FIRST_MEANINGFULL_PAINT is also written out in createTable, so the two
         * strings must stay identical.
         */
        public final static Property FirstMeaningfullPaint = new Property(5, String.class, "firstMeaningfullPaint", false, "FIRST_MEANINGFULL_PAINT");
        public final static Property DomContentLoaded = new Property(6, String.class, "domContentLoaded", false, "DOM_CONTENT_LOADED");
        /**
         * Network is ordinal 7, so it is read at offset+7 and bound at index 8.
         */
        public final static Property Network = new Property(7, String.class, "network", false, "NETWORK");
    }


    public PageRenderInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PageRenderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, which gives a plain CREATE TABLE that fails if the
        // table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps keys from being reused after deletes; every text column may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_RENDER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: iid
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
                "\"PAGE_ID\" TEXT," + // 2: pageId
                "\"START_TIME\" TEXT," + // 3: startTime
                "\"END_TIME\" TEXT," + // 4: endTime
                "\"FIRST_MEANINGFULL_PAINT\" TEXT," + // 5: firstMeaningfullPaint
                "\"DOM_CONTENT_LOADED\" TEXT," + // 6: domContentLoaded
                "\"NETWORK\" TEXT);"); // 7: network
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets a drop run on a database that never had this table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_RENDER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PageRenderInfo entity) {
        // Clearing the reused statement first is what turns each null field skipped below into SQL
        // NULL.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        if (iid != null) {
            // Bound only when the entity already has a key; otherwise the NULL lets SQLite assign
            // one.
            stmt.bindLong(1, iid);
        }
        // Stored as 1 for true and 0 for false.
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(3, pageId);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }
 
        String firstMeaningfullPaint = entity.getFirstMeaningfullPaint();
        if (firstMeaningfullPaint != null) {
            // Index 6 is ordinal 5 plus one, the position of FIRST_MEANINGFULL_PAINT in the column
            // list.
            stmt.bindString(6, firstMeaningfullPaint);
        }
 
        String domContentLoaded = entity.getDomContentLoaded();
        if (domContentLoaded != null) {
            stmt.bindString(7, domContentLoaded);
        }
 
        String network = entity.getNetwork();
        if (network != null) {
            stmt.bindString(8, network);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageRenderInfo entity) {
        // Binds the same values as above for the Android SQLiteStatement type; keep both overloads
        // in step.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(3, pageId);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }
 
        String firstMeaningfullPaint = entity.getFirstMeaningfullPaint();
        if (firstMeaningfullPaint != null) {
            stmt.bindString(6, firstMeaningfullPaint);
        }
 
        String domContentLoaded = entity.getDomContentLoaded();
        if (domContentLoaded != null) {
            stmt.bindString(7, domContentLoaded);
        }
 
        String network = entity.getNetwork();
        if (network != null) {
            stmt.bindString(8, network);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity, so it is read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageRenderInfo readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor: with offset 0, network is
        // column 7, and with offset 4 it would be column 11. IS_UPLOAD is NOT NULL, so it has no
        // null check, and any nonzero short reads as true.
        PageRenderInfo entity = new PageRenderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iid
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstMeaningfullPaint
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // domContentLoaded
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // network
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageRenderInfo entity, int offset) {
        // Overwrites every field of the given entity, iid included, from the same offsets as the
        // constructor form.
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setPageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirstMeaningfullPaint(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDomContentLoaded(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNetwork(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PageRenderInfo entity, long rowId) {
        // After insert the row id becomes the entity's iid, so an entity inserted with a null key
        // can then be updated or deleted through it.
        entity.setIid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageRenderInfo entity) {
        // Returns null for a null entity as well as for an entity that was never inserted.
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PageRenderInfo entity) {
        // Needs a non-null entity; true once the entity has been inserted or loaded.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
