/*
 * Reads and writes IssueCover rows in the ISSUE_COVER table for greenDAO, with key handling taken
 * from GreenFireDao. The column order in Properties, createTable, bindValues and both readEntity
 * methods must match: a field with Property ordinal n is cursor column offset+n and statement slot
 * n+1. attachEntity links each cover to the session so its own delete() and update() reach this
 * DAO. _queryIssue_Covers lists the covers of one Issue through a query built once and reused.
 */
package com.dravotro.cbcollectorve.Entities;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Hand-written in the form greenDAO's generator gives: maps IssueCover to the table ISSUE_COVER.
 * ISSUE_DB_ID holds the id of the Issue the cover belongs to.
 */
public class IssueCoverDao extends GreenFireDao<IssueCover> {

    public static final String TABLENAME = "ISSUE_COVER";

    /**
     * Properties of entity IssueCover.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; its value is the String entity id, not a SQLite row id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property IssueDbId = new Property(1, String.class, "issueDbId", false, "ISSUE_DB_ID");
        public final static Property CoverURL = new Property(2, String.class, "coverURL", false, "COVER_URL");
        public final static Property Alias = new Property(3, String.class, "alias", false, "ALIAS");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Artist = new Property(5, String.class, "artist", false, "ARTIST");
        public final static Property LastUpdate = new Property(6, Long.class, "lastUpdate", false, "LAST_UPDATE");
    }

    private DaoSession daoSession;

    private Query<IssueCover> issue_CoversQuery;

    public IssueCoverDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor keeps a session; a DAO made with the other leaves daoSession null, so
     * the entities it attaches stay detached and their delete() or update() throw DaoException.
     */
    public IssueCoverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ISSUE_COVER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ISSUE_DB_ID\" TEXT," + // 1: issueDbId
                "\"COVER_URL\" TEXT," + // 2: coverURL
                "\"ALIAS\" TEXT," + // 3: alias
                "\"NAME\" TEXT," + // 4: name
                "\"ARTIST\" TEXT," + // 5: artist
                "\"LAST_UPDATE\" INTEGER);"); // 6: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE_COVER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IssueCover entity) {
        // The statement is reused across entities, and a null field skips its bind, so the slot
        // writes NULL only because the previous entity's values were cleared here first.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Slots are 1-based, one above the Property ordinal: id (ordinal 0) goes to slot 1 and
            // lastUpdate (ordinal 6) to slot 7.
            stmt.bindString(1, id);
        }

        String issueDbId = entity.getIssueDbId();
        if (issueDbId != null) {
            stmt.bindString(2, issueDbId);
        }

        String coverURL = entity.getCoverURL();
        if (coverURL != null) {
            stmt.bindString(3, coverURL);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(6, artist);
        }

        Long lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            stmt.bindLong(7, lastUpdate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IssueCover entity) {
        // The same columns as for a DatabaseStatement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(IssueCover entity) {
        super.attachEntity(entity);
        // Must follow super.attachEntity; it gives the entity its session and DAO so
        // IssueCover.delete() and update() work on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public IssueCover readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, 0 for a plain query and
        // larger when other columns come first; with offset 3, id is column 3 and lastUpdate
        // column 9.
        IssueCover entity = new IssueCover( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // issueDbId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverURL
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alias
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // artist
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // lastUpdate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IssueCover entity, int offset) {
        // Refills an existing entity in place, column for column as the constructor above, so a
        // NULL column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIssueDbId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverURL(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlias(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArtist(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastUpdate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    /** Internal query to resolve the "covers" to-many relationship of Issue. */
    public List<IssueCover> _queryIssue_Covers(String issueDbId) {
        synchronized (this) {
            // Checked and set under the DAO's lock so two threads cannot both build the query.
            if (issue_CoversQuery == null) {
                QueryBuilder<IssueCover> queryBuilder = queryBuilder();
                // The eq(null) value is only a placeholder for parameter 0, which setParameter
                // fills on every call.
                queryBuilder.where(Properties.IssueDbId.eq(null));
                issue_CoversQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // change a query another thread is running.
        Query<IssueCover> query = issue_CoversQuery.forCurrentThread();
        query.setParameter(0, issueDbId);
        return query.list();
    }

}
