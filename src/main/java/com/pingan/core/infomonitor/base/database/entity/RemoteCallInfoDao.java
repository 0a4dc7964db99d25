/*
 * Maps remote-call objects to and from the REMOTE_CALL_INFO SQLite table for greenDAO's
 * AbstractDao base class. The static createTable and dropTable manage the schema, and the two
 * bindValues overloads copy an object's fields into a statement. The readKey and readEntity
 * methods copy a cursor row back into an object. One column order ties all of these together: the
 * Properties ordinals, the CREATE TABLE column list, the cursor offsets (ordinal) and the
 * statement slots (ordinal plus one) must agree. After an insert, updateKeyAfterInsert stores the
 * new row id on the object.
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
 * DAO for table "REMOTE_CALL_INFO".
*/
public class RemoteCallInfoDao extends AbstractDao<RemoteCallInfo, Long> {

    /**
     * The same name is hard-coded in the CREATE and DROP statements below, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "REMOTE_CALL_INFO";

    /**
     * Properties of entity RemoteCallInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the row and is reused as the cursor
         * offset by readEntity; the fourth marks the primary key, which lives in the column "_id"
         * rather than a column named after the field.
         */
        public final static Property Iid = new Property(0, Long.class, "iid", true, "_id");
        /**
         * Declared with the primitive boolean type to match the entity's flag; the value sits in
         * an INTEGER column as 1 or 0.
         */
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property PageId = new Property(2, String.class, "pageId", false, "PAGE_ID");
        public final static Property RequestUrl = new Property(3, String.class, "requestUrl", false, "REQUEST_URL");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property StatusCode = new Property(6, String.class, "statusCode", false, "STATUS_CODE");
        public final static Property ReqPackageSize = new Property(7, String.class, "reqPackageSize", false, "REQ_PACKAGE_SIZE");
        public final static Property ResPackageSize = new Property(8, String.class, "resPackageSize", false, "RES_PACKAGE_SIZE");
        public final static Property Network = new Property(9, String.class, "network", false, "NETWORK");
        public final static Property Label = new Property(10, String.class, "label", false, "LABEL");
    }


    public RemoteCallInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class together with the config; the other constructor
     * supplies the config alone.
     */
    public RemoteCallInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the integer primary key makes SQLite choose a fresh row id when "_id"
        // is bound NULL and never reuse the ids of deleted rows. IS_UPLOAD is the only NOT NULL
        // column, which readEntity relies on when it reads that column without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"REMOTE_CALL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: iid
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
                "\"PAGE_ID\" TEXT," + // 2: pageId
                "\"REQUEST_URL\" TEXT," + // 3: requestUrl
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_TIME\" TEXT," + // 5: endTime
                "\"STATUS_CODE\" TEXT," + // 6: statusCode
                "\"REQ_PACKAGE_SIZE\" TEXT," + // 7: reqPackageSize
                "\"RES_PACKAGE_SIZE\" TEXT," + // 8: resPackageSize
                "\"NETWORK\" TEXT," + // 9: network
                "\"LABEL\" TEXT);"); // 10: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; in either
        // case every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMOTE_CALL_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RemoteCallInfo entity) {
        // The statement object is reused from one entity to the next, so old bindings are cleared
        // first; every slot skipped below for a null field then stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // Slot 1 stays NULL for an object without a key, so on insert SQLite assigns the row id.
        // For example, an object with a null key, flag true and page id "p1" binds slot 2 to 1 and
        // slot 3 to "p1", and leaves slots 1 and 4 to 11 NULL.
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
        // The flag is bound in every case, as 1 or 0, which keeps the NOT NULL column satisfied.
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        // Each string slot is its Properties ordinal plus one, because statement parameters count
        // from 1 while the ordinals count from 0.
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(3, pageId);
        }
 
        String requestUrl = entity.getRequestUrl();
        if (requestUrl != null) {
            stmt.bindString(4, requestUrl);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String statusCode = entity.getStatusCode();
        if (statusCode != null) {
            stmt.bindString(7, statusCode);
        }
 
        String reqPackageSize = entity.getReqPackageSize();
        if (reqPackageSize != null) {
            stmt.bindString(8, reqPackageSize);
        }
 
        String resPackageSize = entity.getResPackageSize();
        if (resPackageSize != null) {
            stmt.bindString(9, resPackageSize);
        }
 
        String network = entity.getNetwork();
        if (network != null) {
            stmt.bindString(10, network);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RemoteCallInfo entity) {
        // Makes the same bindings as the overload above, but for a plain Android statement instead
        // of greenDAO's wrapper; any column change must be made in both overloads.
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
 
        String requestUrl = entity.getRequestUrl();
        if (requestUrl != null) {
            stmt.bindString(4, requestUrl);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String statusCode = entity.getStatusCode();
        if (statusCode != null) {
            stmt.bindString(7, statusCode);
        }
 
        String reqPackageSize = entity.getReqPackageSize();
        if (reqPackageSize != null) {
            stmt.bindString(8, reqPackageSize);
        }
 
        String resPackageSize = entity.getResPackageSize();
        if (resPackageSize != null) {
            stmt.bindString(9, resPackageSize);
        }
 
        String network = entity.getNetwork();
        if (network != null) {
            stmt.bindString(10, network);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(11, label);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block in the row and returns null
        // when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RemoteCallInfo readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider row; with offset 0, "_id"
        // is column 0 and LABEL is column 10. Each nullable column is tested with isNull first so
        // that NULL comes back as null, and the flag is read as a short, with any non-zero value
        // becoming true.
        RemoteCallInfo entity = new RemoteCallInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iid
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // requestUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // statusCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // reqPackageSize
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resPackageSize
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // network
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // label
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RemoteCallInfo entity, int offset) {
        // Overwrites every field of the existing object, including the key, so nothing from its
        // earlier state survives the refill.
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check here, because the NOT NULL constraint on IS_UPLOAD means the column always
        // holds a value.
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setPageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRequestUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatusCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReqPackageSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResPackageSize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNetwork(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLabel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RemoteCallInfo entity, long rowId) {
        // Copies the row id SQLite returned for the insert into the object, so that getKey and
        // hasKey see it afterwards; the same id is returned as the key.
        entity.setIid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RemoteCallInfo entity) {
        // A null object yields a null key rather than an exception.
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RemoteCallInfo entity) {
        // An object counts as keyed once iid is set, whether by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that objects of this type can be changed in place, which the
        // setters used by readEntity and updateKeyAfterInsert make true.
        return true;
    }
    
}
