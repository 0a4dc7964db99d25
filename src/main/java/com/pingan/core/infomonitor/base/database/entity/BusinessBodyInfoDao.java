/*
 * Maps BusinessBodyInfo objects to rows of the BUSINESS_BODY_INFO table for greenDAO. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets all
 * describe the same twelve columns, and each bind index equals its ordinal plus one. On insert
 * greenDAO binds the entity through bindValues and then passes the new row id to
 * updateKeyAfterInsert; on load it calls readEntity with the cursor position of the first column.
 * Table creation and removal are static methods that DaoMaster calls without a DAO instance.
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
 * DAO for table "BUSINESS_BODY_INFO".
*/
public class BusinessBodyInfoDao extends AbstractDao<BusinessBodyInfo, Long> {

    public static final String TABLENAME = "BUSINESS_BODY_INFO";

    /**
     * Properties of entity BusinessBodyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the column _id rather than IID, so queries must
         * go through this Property instead of the field name.
         */
        public final static Property Iid = new Property(0, Long.class, "iid", true, "_id");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property BusinessName = new Property(2, String.class, "businessName", false, "BUSINESS_NAME");
        public final static Property BusinessId = new Property(3, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property OperationName = new Property(4, String.class, "operationName", false, "OPERATION_NAME");
        public final static Property StartTime = new Property(5, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property CurrentNetwork = new Property(7, String.class, "currentNetwork", false, "CURRENT_NETWORK");
        public final static Property ResCode = new Property(8, String.class, "resCode", false, "RES_CODE");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        /**
         * Level is ordinal 11, so it is read at offset+11 and bound at index 12; a new column
         * would take ordinal 12 and leave all others unchanged.
         */
        public final static Property Level = new Property(11, String.class, "level", false, "LEVEL");
    }


    public BusinessBodyInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessBodyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, creating a table that already exists does nothing instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing a key even after the highest row is deleted;
        // IS_UPLOAD is NOT NULL because the boolean is bound on every insert.
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS_BODY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: iid
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
                "\"BUSINESS_NAME\" TEXT," + // 2: businessName
                "\"BUSINESS_ID\" TEXT," + // 3: businessId
                "\"OPERATION_NAME\" TEXT," + // 4: operationName
                "\"START_TIME\" TEXT," + // 5: startTime
                "\"END_TIME\" TEXT," + // 6: endTime
                "\"CURRENT_NETWORK\" TEXT," + // 7: currentNetwork
                "\"RES_CODE\" TEXT," + // 8: resCode
                "\"TAG\" TEXT," + // 9: tag
                "\"SOURCE\" TEXT," + // 10: source
                "\"LEVEL\" TEXT);"); // 11: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With false, dropping a missing table raises an error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS_BODY_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BusinessBodyInfo entity) {
        // Statements are reused across inserts, so clearing first makes each parameter skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        // A null iid leaves parameter 1 as NULL, which on insert lets the AUTOINCREMENT column
        // pick the key.
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
        // The boolean is stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        String businessName = entity.getBusinessName();
        // A null string is not bound, and after clearBindings that stores SQL NULL; the same holds
        // for every text column below.
        if (businessName != null) {
            stmt.bindString(3, businessName);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(4, businessId);
        }
 
        String operationName = entity.getOperationName();
        if (operationName != null) {
            stmt.bindString(5, operationName);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
 
        String currentNetwork = entity.getCurrentNetwork();
        if (currentNetwork != null) {
            stmt.bindString(8, currentNetwork);
        }
 
        String resCode = entity.getResCode();
        if (resCode != null) {
            stmt.bindString(9, resCode);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(12, level);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BusinessBodyInfo entity) {
        // Binds the same values as the DatabaseStatement version, for the raw Android SQLite
        // statement type; the two must be kept in step when columns change.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(3, businessName);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(4, businessId);
        }
 
        String operationName = entity.getOperationName();
        if (operationName != null) {
            stmt.bindString(5, operationName);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(6, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
 
        String currentNetwork = entity.getCurrentNetwork();
        if (currentNetwork != null) {
            stmt.bindString(8, currentNetwork);
        }
 
        String resCode = entity.getResCode();
        if (resCode != null) {
            stmt.bindString(9, resCode);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(12, level);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity, so it is read at offset itself; a NULL value
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BusinessBodyInfo readEntity(Cursor cursor, int offset) {
        // Offset is the cursor column of this entity's first field: with offset 0, businessName
        // comes from column 2, and with offset 12, after another entity's twelve columns, it comes
        // from column 14. IS_UPLOAD needs no null check because it is NOT NULL, so 0 gives false
        // and 1 gives true.
        BusinessBodyInfo entity = new BusinessBodyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iid
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // businessName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // businessId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // operationName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currentNetwork
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // source
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // level
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusinessBodyInfo entity, int offset) {
        // Fills an existing entity instead of building a new one, using the same offsets as the
        // constructor-based readEntity.
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setBusinessName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBusinessId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperationName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrentNetwork(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSource(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLevel(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BusinessBodyInfo entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so an object inserted with
        // a null iid carries its key afterwards; for example, the first insert into a table that
        // never held rows sets iid to 1.
        entity.setIid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BusinessBodyInfo entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BusinessBodyInfo entity) {
        // The entity must not be null here; true means it already has a key from an insert or a
        // load.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
