/*
 * Maps SearchTag objects to rows of the SEARCH_TAG table, whose columns are _id, NAME and
 * LAST_TIME, for the greenDAO base class that runs the actual queries. Both bindValues variants
 * write an entity into a prepared statement. The readEntity and readKey methods read a row back
 * from a cursor at a given column offset, and updateKeyAfterInsert stores the generated row id on
 * the entity. Cursor columns 0 to 2, statement indexes 1 to 3 and the Properties ordinals must
 * keep the same order as the CREATE TABLE columns.
 */
package com.melrolio.mobile.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrolio.mobile.model.SearchTag;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchTagDao extends AbstractDao<SearchTag, Long> {
    public static final String TABLENAME = "SEARCH_TAG";

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it from the row id when it is left
        // unbound. The unique index on NAME makes a second tag with the same name fail to insert,
        // though SQLite allows several rows whose NAME is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_TAG\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT,\"LAST_TIME\" INTEGER NOT NULL );");
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SEARCH_TAG_NAME ON SEARCH_TAG (\"NAME\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_TAG\"");
    }

    public SearchTagDao(DaoConfig config, SearchTagDaoSession daoSession) {
        super(config, daoSession);
    }

    protected final void bindValues(SQLiteStatement stmt, SearchTag entity) {
        // clearBindings runs first because the statement is reused: a null id or name is skipped
        // below and would otherwise keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // lastTime is a primitive long and is always bound, matching the NOT NULL column.
        stmt.bindLong(3, entity.getLastTime());
    }

    /**
     * Makes the same bindings as the method above, for greenDAO's statement wrapper, so the two
     * must change together.
     */
    protected final void bindValues(DatabaseStatement stmt, SearchTag entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getLastTime());
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The offset lets a row be read when this entity's columns start later in a joined cursor:
     * with offset 3, id comes from column 3 and lastTime from column 5.
     */
    public SearchTag readEntity(Cursor cursor, int offset) {
        SearchTag entity = new SearchTag(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getLong(offset + 2));
        return entity;
    }

    /**
     * Copies the row id that SQLite produced into the entity, so a tag inserted without an id has
     * one afterwards.
     */
    protected final Long updateKeyAfterInsert(SearchTag entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(SearchTag entity) {
        return entity != null ? entity.getId() : null;
    }

    public void readEntity(Cursor cursor, SearchTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastTime(cursor.getLong(offset + 2));
    }

    /**
     * An entity with a null id is treated as not yet stored.
     */
    public boolean hasKey(SearchTag entity) {
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * SEARCH_TAG表的列属性
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property LastTime = new Property(2, long.class, "lastTime", false, "LAST_TIME");
    }
}
