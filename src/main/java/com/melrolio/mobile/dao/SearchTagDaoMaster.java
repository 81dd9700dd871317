/*
 * Sets up the SEARCH_TAG schema at version 1 and creates sessions over it. The constructor
 * registers SearchTagDao, so its config is in the map that each newSession call reads. The open
 * helpers create the table on a new database. The Dev variant handles any version change by
 * dropping and recreating the table, which discards the stored tags.
 */
package com.melrolio.mobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class SearchTagDaoMaster extends AbstractDaoMaster {
    public static void createAllTables(Database db, boolean ifNotExists) {
        SearchTagDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SearchTagDao.dropTable(db, ifExists);
    }

    /**
     * Passes schema version 1 to the base helper and leaves onUpgrade to subclasses. onCreate
     * passes ifNotExists as false, so it expects a new database that has no SEARCH_TAG table yet.
     */
    public static abstract class SearchTagOpenHelper extends DatabaseOpenHelper {
        public SearchTagOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

    public static class SearchTagDevOpenHelper extends SearchTagOpenHelper {
        public SearchTagDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public SearchTagDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public SearchTagDaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(SearchTagDao.class);
    }

    /**
     * Without an argument the session gets a Session identity scope, so loading the same key twice
     * in one session returns the same object.
     */
    public SearchTagDaoSession newSession() {
        return new SearchTagDaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public SearchTagDaoSession newSession(IdentityScopeType type) {
        return new SearchTagDaoSession(this.db, type, this.daoConfigMap);
    }
}
