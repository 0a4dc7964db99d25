/*
 * Maps OtherInfo objects to rows of the four-column OTHER_INFO table for greenDAO, in the same way
 * as the other DAOs of this schema. Property ordinals, CREATE TABLE column order, cursor offsets
 * and bind indexes (ordinal plus one) all have to agree. Inserts bind through bindValues and get
 * their key back through updateKeyAfterInsert, and loads go through readEntity starting at a given
 * cursor offset.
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
 * DAO for table "OTHER_INFO".
*/
public class OtherInfoDao extends AbstractDao<OtherInfo, Long> {

    public static final String TABLENAME = "OTHER_INFO";

    /**
     * Properties of entity OtherInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property maps to _id, not IID, so query code must refer to it through this
         * Property.
         */
        public final static Property Iid = new Property(0, Long.class, "iid", true, "_id");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * Info is ordinal 3, so it is read at offset+3 and bound at index 4.
         */
        public final static Property Info = new Property(3, String.class, "info", false, "INFO");
    }


    public OtherInfoDao(DaoConfig config) {
        super(config);
    }
    
    public OtherInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for, so a plain create on an existing table
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE and INFO allow NULL; only IS_UPLOAD is NOT NULL, because the boolean is bound on
        // every insert.
        db.execSQL("CREATE TABLE " + constraint + "\"OTHER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: iid
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
                "\"TYPE\" TEXT," + // 2: type
                "\"INFO\" TEXT);"); // 3: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OTHER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OtherInfo entity) {
        // Clearing first means a null type or info is stored as NULL rather than a value left over
        // from the last entity bound to this reused statement.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        if (iid != null) {
            // Left unbound when iid is null, so SQLite assigns the key on insert.
            stmt.bindLong(1, iid);
        }
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OtherInfo entity) {
        // Mirrors the DatabaseStatement overload; column changes must be made in both.
        stmt.clearBindings();
 
        Long iid = entity.getIid();
        if (iid != null) {
            stmt.bindLong(1, iid);
        }
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(4, info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OtherInfo readEntity(Cursor cursor, int offset) {
        // With offset 0, type is read from column 2 and info from column 3; a non-zero offset
        // shifts both by the same amount.
        OtherInfo entity = new OtherInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // iid
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // info
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OtherInfo entity, int offset) {
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OtherInfo entity, long rowId) {
        // Stores the assigned row id in the entity so that later updates and deletes can find the
        // row.
        entity.setIid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OtherInfo entity) {
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OtherInfo entity) {
        // Expects a non-null entity; getKey is the variant that tolerates null.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
