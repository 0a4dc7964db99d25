/*
 * Maps ExceptionInfo objects to rows of the EXCEPTION_INFO SQLite table for greenDAO's generic DAO
 * code. Properties gives each column an ordinal and a name, and createTable and dropTable manage
 * the schema. The two bindValues methods write an entity's fields into a prepared statement, and
 * readKey and the two readEntity methods rebuild an entity from a cursor row. The ordinal of each
 * Property, the column order in createTable, the bind indexes and the cursor offsets must all
 * agree, so adding a column means changing each of them together.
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
 * DAO for table "EXCEPTION_INFO".
*/
public class ExceptionInfoDao extends AbstractDao<ExceptionInfo, Long> {

    public static final String TABLENAME = "EXCEPTION_INFO";

    /**
     * Properties of entity ExceptionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. The ordinal is the cursor offset that the read methods
         * add to, and the bind index is the ordinal plus one.
         */
        public final static Property Iid = new Property(0, Long.class, "iid", true, "_id");
        public final static Property TimeTag = new Property(1, String.class, "timeTag", false, "TIME_TAG");
        public final static Property IsUpload = new Property(2, boolean.class, "isUpload", false, "IS_UPLOAD");
        /**
         * The column name is CURRENT_CPUUSE_RATE, with no underscore between CPU and USE, and
         * queries must use it as written.
         */
        public final static Property CurrentCPUUseRate = new Property(3, String.class, "currentCPUUseRate", false, "CURRENT_CPUUSE_RATE");
        public final static Property CurrentMemoryUseRate = new Property(4, String.class, "currentMemoryUseRate", false, "CURRENT_MEMORY_USE_RATE");
        public final static Property CurrentNetwork = new Property(5, String.class, "currentNetwork", false, "CURRENT_NETWORK");
        public final static Property IsBackground = new Property(6, boolean.class, "isBackground", false, "IS_BACKGROUND");
        public final static Property ThreadName = new Property(7, String.class, "threadName", false, "THREAD_NAME");
        public final static Property ExceptionName = new Property(8, String.class, "exceptionName", false, "EXCEPTION_NAME");
        public final static Property CallStack = new Property(9, String.class, "callStack", false, "CALL_STACK");
    }


    public ExceptionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ExceptionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it when
        // the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite pick the key when iid is bound as NULL. The two boolean
        // columns are NOT NULL because they are always bound as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"EXCEPTION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: iid
                "\"TIME_TAG\" TEXT," + // 1: timeTag
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 2: isUpload
                "\"CURRENT_CPUUSE_RATE\" TEXT," + // 3: currentCPUUseRate
                "\"CURRENT_MEMORY_USE_RATE\" TEXT," + // 4: currentMemoryUseRate
                "\"CURRENT_NETWORK\" TEXT," + // 5: currentNetwork
                "\"IS_BACKGROUND\" INTEGER NOT NULL ," + // 6: isBackground
                "\"THREAD_NAME\" TEXT," + // 7: threadName
                "\"EXCEPTION_NAME\" TEXT," + // 8: exceptionName
                "\"CALL_STACK\" TEXT);"); // 9: callStack
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored exception row; with ifExists false the statement fails
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXCEPTION_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExceptionInfo entity) {
        // Clearing first matters because the statement may be reused: any field skipped below as
        // null then binds SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // A null iid leaves slot 1 NULL, so on insert SQLite assigns the next row id; a set iid
        // such as 7 is written as key 7.
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
 
        String timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindString(2, timeTag);
        }
        // Booleans are bound as 1L or 0L, and readEntity turns any non-zero value back into true.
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
 
        String threadName = entity.getThreadName();
        if (threadName != null) {
            stmt.bindString(8, threadName);
        }
 
        String exceptionName = entity.getExceptionName();
        if (exceptionName != null) {
            stmt.bindString(9, exceptionName);
        }
 
        String callStack = entity.getCallStack();
        if (callStack != null) {
            stmt.bindString(10, callStack);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExceptionInfo entity) {
        // Same binding as the method above, for greenDAO code paths that use Android's
        // SQLiteStatement directly, so both must be changed together.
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
 
        String threadName = entity.getThreadName();
        if (threadName != null) {
            stmt.bindString(8, threadName);
        }
 
        String exceptionName = entity.getExceptionName();
        if (exceptionName != null) {
            stmt.bindString(9, exceptionName);
        }
 
        String callStack = entity.getCallStack();
        if (callStack != null) {
            stmt.bindString(10, callStack);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor index of this entity's first column, which is non-zero when the
        // row also holds other tables' columns. A NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExceptionInfo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong on a NULL column
        // gives 0 rather than null. The booleans need no check since their columns are NOT NULL.
        ExceptionInfo entity = new ExceptionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // timeTag
            cursor.getShort(offset + 2) != 0, // isUpload
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // currentCPUUseRate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currentMemoryUseRate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currentNetwork
            cursor.getShort(offset + 6) != 0, // isBackground
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // threadName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // exceptionName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // callStack
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExceptionInfo entity, int offset) {
        // Refills an existing entity in place, field by field, with the same offsets and null
        // handling as the constructor form above.
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsUpload(cursor.getShort(offset + 2) != 0);
        entity.setCurrentCPUUseRate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrentMemoryUseRate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurrentNetwork(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsBackground(cursor.getShort(offset + 6) != 0);
        entity.setThreadName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExceptionName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCallStack(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExceptionInfo entity, long rowId) {
        // Called after an insert: writes SQLite's new row id into the entity and returns it as the
        // key. For example, rowId 42 makes getIid return 42.
        entity.setIid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExceptionInfo entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ExceptionInfo entity) {
        // True only once iid is set, either by the caller or by updateKeyAfterInsert.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this table, which use the single key column to
        // target the row.
        return true;
    }
    
}
