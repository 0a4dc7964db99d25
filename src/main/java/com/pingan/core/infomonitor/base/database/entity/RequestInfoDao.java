/*
 * Maps request objects to and from the REQUEST_INFO SQLite table for greenDAO's AbstractDao base
 * class. The static createTable and dropTable manage the schema, and the two bindValues overloads
 * copy an object into an insert or update statement. The readKey and readEntity methods rebuild or
 * refresh an object from a cursor row. All of these depend on one column order shared by the
 * Properties ordinals, the CREATE TABLE list, the cursor offsets (equal to the ordinals) and the
 * statement slots (ordinal plus one). After an insert, updateKeyAfterInsert writes SQLite's row id
 * into the object, which hasKey and getKey then report.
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
 * DAO for table "REQUEST_INFO".
*/
public class RequestInfoDao extends AbstractDao<RequestInfo, Long> {

    /**
     * The same name is hard-coded in the CREATE and DROP statements below, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "REQUEST_INFO";

    /**
     * Properties of entity RequestInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position reused as the cursor offset, and the fourth
         * flags the primary key, stored in "_id"; the seventeen entries run from ordinal 0 to 16
         * with no gaps.
         */
        public final static Property Iid = new Property(0, Long.class, "iid", true, "_id");
        /**
         * The primitive boolean type matches the entity's flag, which is stored in an INTEGER
         * column as 1 or 0.
         */
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property TimeTag = new Property(2, String.class, "timeTag", false, "TIME_TAG");
        public final static Property CurrentNetwork = new Property(3, String.class, "currentNetwork", false, "CURRENT_NETWORK");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Method = new Property(5, String.class, "method", false, "METHOD");
        /**
         * Code and status code are separate columns at ordinals 6 and 7, so they bind to slots 7
         * and 8 and read from offsets 6 and 7.
         */
        public final static Property Code = new Property(6, String.class, "code", false, "CODE");
        public final static Property StatusCode = new Property(7, String.class, "statusCode", false, "STATUS_CODE");
        public final static Property Timeout = new Property(8, String.class, "timeout", false, "TIMEOUT");
        public final static Property SendTimeTag = new Property(9, String.class, "sendTimeTag", false, "SEND_TIME_TAG");
        public final static Property ResponseTimeTag = new Property(10, String.class, "responseTimeTag", false, "RESPONSE_TIME_TAG");
        public final static Property FinishTimeTag = new Property(11, String.class, "finishTimeTag", false, "FINISH_TIME_TAG");
        /**
         * Headers are plain TEXT columns holding whatever single string the entity carries.
         */
        public final static Property RequestHeaders = new Property(12, String.class, "requestHeaders", false, "REQUEST_HEADERS");
        public final static Property ResponseHeaders = new Property(13, String.class, "responseHeaders", false, "RESPONSE_HEADERS");
        public final static Property RequestBodySize = new Property(14, String.class, "requestBodySize", false, "REQUEST_BODY_SIZE");
        public final static Property ResponseBodySize = new Property(15, String.class, "responseBodySize", false, "RESPONSE_BODY_SIZE");
        public final static Property Label = new Property(16, String.class, "label", false, "LABEL");
    }


    public RequestInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class along with the config; the other constructor supplies
     * the config alone.
     */
    public RequestInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeating it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick a new row id whenever "_id" is bound NULL and never hand
        // out the id of a deleted row again. IS_UPLOAD is the only NOT NULL column, and readEntity
        // reads it without an isNull test because of that.
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: iid
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
                "\"TIME_TAG\" TEXT," + // 2: timeTag
                "\"CURRENT_NETWORK\" TEXT," + // 3: currentNetwork
                "\"URL\" TEXT," + // 4: url
                "\"METHOD\" TEXT," + // 5: method
                "\"CODE\" TEXT," + // 6: code
                "\"STATUS_CODE\" TEXT," + // 7: statusCode
                "\"TIMEOUT\" TEXT," + // 8: timeout
                "\"SEND_TIME_TAG\" TEXT," + // 9: sendTimeTag
                "\"RESPONSE_TIME_TAG\" TEXT," + // 10: responseTimeTag
                "\"FINISH_TIME_TAG\" TEXT," + // 11: finishTimeTag
                "\"REQUEST_HEADERS\" TEXT," + // 12: requestHeaders
                "\"RESPONSE_HEADERS\" TEXT," + // 13: responseHeaders
                "\"REQUEST_BODY_SIZE\" TEXT," + // 14: requestBodySize
                "\"RESPONSE_BODY_SIZE\" TEXT," + // 15: responseBodySize
                "\"LABEL\" TEXT);"); // 16: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error; in both
        // cases all stored rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RequestInfo entity) {
        // The statement is reused between entities, so clearing first is what makes every slot
        // skipped below for a null field end up NULL rather than holding the previous entity's
        // value.
        stmt.clearBindings();
 
        // Leaving slot 1 NULL for an object without a key lets SQLite assign the row id on insert;
        // an object with iid 42 instead binds 42 and writes to that id.
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
        // The flag is bound unconditionally as 1 or 0, keeping the NOT NULL column satisfied.
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        // Each string field binds to its ordinal plus one, because statement parameters are
        // numbered from 1 and Properties ordinals from 0; timeTag at ordinal 2 therefore goes to
        // slot 3.
        String timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindString(3, timeTag);
        }
 
        String currentNetwork = entity.getCurrentNetwork();
        if (currentNetwork != null) {
            stmt.bindString(4, currentNetwork);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(6, method);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(7, code);
        }
 
        String statusCode = entity.getStatusCode();
        if (statusCode != null) {
            stmt.bindString(8, statusCode);
        }
 
        String timeout = entity.getTimeout();
        if (timeout != null) {
            stmt.bindString(9, timeout);
        }
 
        String sendTimeTag = entity.getSendTimeTag();
        if (sendTimeTag != null) {
            stmt.bindString(10, sendTimeTag);
        }
 
        String responseTimeTag = entity.getResponseTimeTag();
        if (responseTimeTag != null) {
            stmt.bindString(11, responseTimeTag);
        }
 
        String finishTimeTag = entity.getFinishTimeTag();
        if (finishTimeTag != null) {
            stmt.bindString(12, finishTimeTag);
        }
 
        // Header strings can be long, but they are bound like any other text column.
        String requestHeaders = entity.getRequestHeaders();
        if (requestHeaders != null) {
            stmt.bindString(13, requestHeaders);
        }
 
        String responseHeaders = entity.getResponseHeaders();
        if (responseHeaders != null) {
            stmt.bindString(14, responseHeaders);
        }
 
        String requestBodySize = entity.getRequestBodySize();
        if (requestBodySize != null) {
            stmt.bindString(15, requestBodySize);
        }
 
        String responseBodySize = entity.getResponseBodySize();
        if (responseBodySize != null) {
            stmt.bindString(16, responseBodySize);
        }
 
        // The last slot is 17, for ordinal 16, which equals the number of columns; adding a column
        // means extending this sequence, the CREATE TABLE list and both readEntity methods in
        // step.
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(17, label);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RequestInfo entity) {
        // Mirrors the overload above for a plain Android statement instead of greenDAO's wrapper;
        // both must stay identical slot by slot.
        stmt.clearBindings();
 
        // A null key leaves slot 1 NULL so that SQLite supplies the id.
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
        // Converted to 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        String timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindString(3, timeTag);
        }
 
        String currentNetwork = entity.getCurrentNetwork();
        if (currentNetwork != null) {
            stmt.bindString(4, currentNetwork);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(6, method);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(7, code);
        }
 
        String statusCode = entity.getStatusCode();
        if (statusCode != null) {
            stmt.bindString(8, statusCode);
        }
 
        String timeout = entity.getTimeout();
        if (timeout != null) {
            stmt.bindString(9, timeout);
        }
 
        String sendTimeTag = entity.getSendTimeTag();
        if (sendTimeTag != null) {
            stmt.bindString(10, sendTimeTag);
        }
 
        String responseTimeTag = entity.getResponseTimeTag();
        if (responseTimeTag != null) {
            stmt.bindString(11, responseTimeTag);
        }
 
        String finishTimeTag = entity.getFinishTimeTag();
        if (finishTimeTag != null) {
            stmt.bindString(12, finishTimeTag);
        }
 
        String requestHeaders = entity.getRequestHeaders();
        if (requestHeaders != null) {
            stmt.bindString(13, requestHeaders);
        }
 
        String responseHeaders = entity.getResponseHeaders();
        if (responseHeaders != null) {
            stmt.bindString(14, responseHeaders);
        }
 
        String requestBodySize = entity.getRequestBodySize();
        if (requestBodySize != null) {
            stmt.bindString(15, requestBodySize);
        }
 
        String responseBodySize = entity.getResponseBodySize();
        if (responseBodySize != null) {
            stmt.bindString(16, responseBodySize);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(17, label);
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
    public RequestInfo readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns sit anywhere in a wider row. For example, with
        // offset 3 the key is read from column 3, the flag from column 4 and the label from column
        // 19. Every nullable column is tested with isNull so that NULL becomes null, and the flag
        // is read as a short, with any non-zero value treated as true.
        RequestInfo entity = new RequestInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iid
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timeTag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // currentNetwork
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // method
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // code
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // statusCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // timeout
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sendTimeTag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // responseTimeTag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // finishTimeTag
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // requestHeaders
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // responseHeaders
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // requestBodySize
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // responseBodySize
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // label
        );
        // A new object is returned on each call, so callers never share instances through this
        // method.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RequestInfo entity, int offset) {
        // Refreshes an existing object in place, overwriting all seventeen fields including the
        // key, so no earlier value survives.
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull test here, which relies on the NOT NULL constraint on IS_UPLOAD.
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setTimeTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCurrentNetwork(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMethod(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatusCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimeout(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSendTimeTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResponseTimeTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFinishTimeTag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRequestHeaders(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setResponseHeaders(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRequestBodySize(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setResponseBodySize(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLabel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RequestInfo entity, long rowId) {
        // Stores the row id that SQLite returned for the insert on the object, so later getKey
        // calls find its row; the same id is returned as the key.
        entity.setIid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RequestInfo entity) {
        // A null object yields a null key instead of an exception.
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RequestInfo entity) {
        // True once iid is set, either by the caller before an insert or by updateKeyAfterInsert
        // after one.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that objects of this type can be changed in place, which
        // readEntity's setters and updateKeyAfterInsert depend on.
        return true;
    }
    
}
