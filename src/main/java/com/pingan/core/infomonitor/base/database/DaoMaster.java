/*
 * Sets up the greenDAO schema for seven monitoring tables. Static helpers create or drop every
 * table in one fixed order, and the constructor registers each matching DAO class so that sessions
 * can be built from its configuration map. A caller opens a database through one of the nested
 * open helpers, wraps it in a DaoMaster, then calls newSession to get a DaoSession for reads and
 * writes. The master and the helpers share SCHEMA_VERSION, and the version stored in the database
 * is compared against it to choose between onCreate and onUpgrade.
 */
package com.pingan.core.infomonitor.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.pingan.core.infomonitor.base.database.entity.BusinessBodyInfoDao;
import com.pingan.core.infomonitor.base.database.entity.DaoSession;
import com.pingan.core.infomonitor.base.database.entity.ExceptionInfoDao;
import com.pingan.core.infomonitor.base.database.entity.OtherInfoDao;
import com.pingan.core.infomonitor.base.database.entity.PageRenderInfoDao;
import com.pingan.core.infomonitor.base.database.entity.RemoteCallInfoDao;
import com.pingan.core.infomonitor.base.database.entity.RequestInfoDao;
import com.pingan.core.infomonitor.base.database.entity.StuckInfoDao;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number sends an existing database through onUpgrade the next time it is opened,
     * and with DevOpenHelper that drops every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The ifNotExists flag goes straight to each DAO, which then prefixes IF NOT EXISTS; with
        // false, any table that already exists makes its SQL fail.
        BusinessBodyInfoDao.createTable(db, ifNotExists);
        StuckInfoDao.createTable(db, ifNotExists);
        ExceptionInfoDao.createTable(db, ifNotExists);
        OtherInfoDao.createTable(db, ifNotExists);
        RequestInfoDao.createTable(db, ifNotExists);
        PageRenderInfoDao.createTable(db, ifNotExists);
        RemoteCallInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BusinessBodyInfoDao.dropTable(db, ifExists);
        StuckInfoDao.dropTable(db, ifExists);
        ExceptionInfoDao.dropTable(db, ifExists);
        OtherInfoDao.dropTable(db, ifExists);
        RequestInfoDao.dropTable(db, ifExists);
        PageRenderInfoDao.dropTable(db, ifExists);
        RemoteCallInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO must be registered here before newSession is called, because sessions build
        // their DAOs from the config map these calls fill.
        registerDaoClass(BusinessBodyInfoDao.class);
        registerDaoClass(StuckInfoDao.class);
        registerDaoClass(ExceptionInfoDao.class);
        registerDaoClass(OtherInfoDao.class);
        registerDaoClass(RequestInfoDao.class);
        registerDaoClass(PageRenderInfoDao.class);
        registerDaoClass(RemoteCallInfoDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is used because onCreate runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with IF EXISTS and then rebuilt, so an upgrade from any old
            // version ends with empty tables at the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
