/*
 * Maps StuckInfo objects to rows of the STUCK_INFO SQLite table for greenDAO's AbstractDao, which
 * calls these hooks to bind statements and read cursors. One fixed column order ties the methods
 * together: the Property ordinals, the column list in createTable, the 1-based bind positions in
 * both bindValues overloads and the 0-based cursor offsets in both readEntity methods. Null
 * strings and a null id are left unbound and so stored as SQL NULL, while the two booleans are
 * always stored as 0 or 1. After an insert the new row id is copied back into the entity as its
 * key.
 */
package com.pingan.core.infomonitor.base.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class StuckInfoDao extends AbstractDao<StuckInfo, Long> {

    public static final String TABLENAME = "STUCK_INFO";

    /**
     * Properties of entity StuckInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only property marked as primary key. Its column is named _id rather than
         * IID, and its Long type lets null mean the entity has no row yet.
         */
        public final static Property Iid = new Property(0, Long.class, "iid", true, "_id");
        public final static Property TimeTag = new Property(1, String.class, "timeTag", false, "TIME_TAG");
        public final static Property IsUpload = new Property(2, boolean.class, "isUpload", false, "IS_UPLOAD");
        /**
         * The column name is CURRENT_CPUUSE_RATE, with no underscore between CPU and USE, so raw
         * SQL and queries must use that spelling.
         */
        public final static Property CurrentCPUUseRate = new Property(3, String.class, "currentCPUUseRate", false, "CURRENT_CPUUSE_RATE");
        public final static Property CurrentMemoryUseRate = new Property(4, String.class, "currentMemoryUseRate", false, "CURRENT_MEMORY_USE_RATE");
        public final static Property CurrentNetwork = new Property(5, String.class, "currentNetwork", false, "CURRENT_NETWORK");
        public final static Property IsBackground = new Property(6, boolean.class, "isBackground", false, "IS_BACKGROUND");
        public final static Property CallStack = new Property(7, String.class, "callStack", false, "CALL_STACK");
    }


    public StuckInfoDao(DaoConfig config) {
        super(config);
    }
    
    public StuckInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's row id, so inserting with _id unbound lets
        // SQLite assign the next id. The two boolean columns are NOT NULL, which bindValues keeps
        // by always binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"STUCK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: iid
                "\"TIME_TAG\" TEXT," + // 1: timeTag
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 2: isUpload
                "\"CURRENT_CPUUSE_RATE\" TEXT," + // 3: currentCPUUseRate
                "\"CURRENT_MEMORY_USE_RATE\" TEXT," + // 4: currentMemoryUseRate
                "\"CURRENT_NETWORK\" TEXT," + // 5: currentNetwork
                "\"IS_BACKGROUND\" INTEGER NOT NULL ," + // 6: isBackground
                "\"CALL_STACK\" TEXT);"); // 7: callStack
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUCK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StuckInfo entity) {
        // Statements are reused across inserts, and null fields below are skipped rather than
        // bound. Clearing first resets every slot to NULL, so an absent field does not carry over
        // the previous entity's value.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
 
        String timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindString(2, timeTag);
        }
        // A bind position is the column index plus one, so column 2, IS_UPLOAD, is slot 3. true
        // binds 1 and false binds 0.
        stmt.bindLong(3, entity.getIsUpload() ? 1L: 0L);
 
        String currentCPUUseRate = entity.getCurrentCPUUseRate();
        if (currentCPUUseRate != null) {
            stmt.bindString(4, currentCPUUseRate);
        }
 
        String currentMemoryUseRate = entity.getCurrentMemoryUseRate();
        if (currentMemoryUseRate != null) {
            stmt.bindString(5, currentMemoryUseRate);
        }
 
        String currentNetwork = entity.getCurrentNetwork();
        if (currentNetwork != null) {
            stmt.bindString(6, currentNetwork);
        }
        stmt.bindLong(7, entity.getIsBackground() ? 1L: 0L);
 
        String callStack = entity.getCallStack();
        if (callStack != null) {
            stmt.bindString(8, callStack);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StuckInfo entity) {
        // This binds exactly as the DatabaseStatement overload does, but for the platform
        // SQLiteStatement. Both overloads must change together whenever a column changes.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
 
        String timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindString(2, timeTag);
        }
        stmt.bindLong(3, entity.getIsUpload() ? 1L: 0L);
 
        String currentCPUUseRate = entity.getCurrentCPUUseRate();
        if (currentCPUUseRate != null) {
            stmt.bindString(4, currentCPUUseRate);
        }
 
        String currentMemoryUseRate = entity.getCurrentMemoryUseRate();
        if (currentMemoryUseRate != null) {
            stmt.bindString(5, currentMemoryUseRate);
        }
 
        String currentNetwork = entity.getCurrentNetwork();
        if (currentNetwork != null) {
            stmt.bindString(6, currentNetwork);
        }
        stmt.bindLong(7, entity.getIsBackground() ? 1L: 0L);
 
        String callStack = entity.getCallStack();
        if (callStack != null) {
            stmt.bindString(8, callStack);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, shifted by offset, and a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StuckInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so column k is read at offset
        // + k; with offset 0, CALL_STACK is read at index 7. Booleans are read as non-zero, so a
        // stored 1 gives true.
        StuckInfo entity = new StuckInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // timeTag
            cursor.getShort(offset + 2) != 0, // isUpload
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // currentCPUUseRate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currentMemoryUseRate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currentNetwork
            cursor.getShort(offset + 6) != 0, // isBackground
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // callStack
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StuckInfo entity, int offset) {
        // Fills an existing instance instead of allocating one, using the same offsets as the
        // other readEntity.
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsUpload(cursor.getShort(offset + 2) != 0);
        entity.setCurrentCPUUseRate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrentMemoryUseRate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurrentNetwork(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsBackground(cursor.getShort(offset + 6) != 0);
        entity.setCallStack(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StuckInfo entity, long rowId) {
        // Writes the SQLite row id into iid so that later updates and deletes can find the row.
        // The same value is returned as the key.
        entity.setIid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StuckInfo entity) {
        // Returns null both for a null entity and for an entity that was never inserted.
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(StuckInfo entity) {
        // An entity that has been through an insert gets its iid from updateKeyAfterInsert, so
        // this reports true afterwards.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
