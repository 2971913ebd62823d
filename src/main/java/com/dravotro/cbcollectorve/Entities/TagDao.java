/*
 * Reads and writes Tag rows in the TAG table for greenDAO, with key handling taken from
 * GreenFireDao. The five columns keep one order across Properties, createTable, bindValues and
 * both readEntity methods, so ordinal n is cursor column offset+n and statement slot n+1. Two
 * cached queries serve tag lists, one filtered by VOLUME_DB_ID and one by ISSUE_DB_ID, and
 * attachEntity gives each tag its session so Tag.delete() and update() reach this DAO.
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
 * Hand-written in the form greenDAO's generator gives: maps Tag to the table TAG. VOLUME_DB_ID holds
 * the Volume id of every tag, ISSUE_DB_ID the Issue id of an issue tag (null for a volume tag).
 */
public class TagDao extends GreenFireDao<Tag> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property VolumeDbId = new Property(2, String.class, "volumeDbId", false, "VOLUME_DB_ID");
        public final static Property IssueDbId = new Property(3, String.class, "issueDbId", false, "ISSUE_DB_ID");
        public final static Property LastUpdate = new Property(4, Long.class, "lastUpdate", false, "LAST_UPDATE");
    }

    private DaoSession daoSession;

    /**
     * Two separate cached queries, each built on first use by its own method and kept afterwards.
     */
    private Query<Tag> volume_TagsQuery;
    private Query<Tag> issue_TagsQuery;

    public TagDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor keeps a session; with the other, attached tags get a null session and
     * their delete() or update() throw DaoException.
     */
    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VOLUME_DB_ID\" TEXT," + // 2: volumeDbId
                "\"ISSUE_DB_ID\" TEXT," + // 3: issueDbId
                "\"LAST_UPDATE\" INTEGER);"); // 4: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tag entity) {
        // Needed because the statement is reused: a null issueDbId leaves slot 4 unbound, which
        // writes NULL only when the previous tag's value was cleared here.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String volumeDbId = entity.getVolumeDbId();
        if (volumeDbId != null) {
            stmt.bindString(3, volumeDbId);
        }

        String issueDbId = entity.getIssueDbId();
        if (issueDbId != null) {
            // Slot 4 holds ordinal 3; left unbound for a tag without an issue id, so the column
            // gets NULL.
            stmt.bindString(4, issueDbId);
        }

        Long lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            stmt.bindLong(5, lastUpdate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tag entity) {
        // The same columns as for a DatabaseStatement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Tag entity) {
        super.attachEntity(entity);
        // Runs after super.attachEntity; without it the tag's delete() and update() throw
        // DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // offset is where TAG's columns start in the cursor row; with offset 2, id is column 2 and
        // lastUpdate column 6.
        Tag entity = new Tag( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // volumeDbId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // issueDbId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // lastUpdate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        // Refills an existing tag in place with the same mapping as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVolumeDbId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIssueDbId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastUpdate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }

    /** Internal query to resolve the "tags" to-many relationship of Volume. */
    public List<Tag> _queryVolume_Tags(String volumeDbId) {
        // The lock covers only building the shared query, not running it.
        synchronized (this) {
            if (volume_TagsQuery == null) {
                QueryBuilder<Tag> queryBuilder = queryBuilder();
                // Filters on VOLUME_DB_ID alone, so a tag that also has an ISSUE_DB_ID is returned
                // whenever its volume id matches.
                queryBuilder.where(Properties.VolumeDbId.eq(null));
                volume_TagsQuery = queryBuilder.build();
            }
        }
        // Per-thread copy, so parameter 0 set here does not reach a query running on another
        // thread.
        Query<Tag> query = volume_TagsQuery.forCurrentThread();
        query.setParameter(0, volumeDbId);
        return query.list();
    }

    /** Internal query to resolve the "tags" to-many relationship of Issue. */
    public List<Tag> _queryIssue_Tags(String issueDbId) {
        synchronized (this) {
            if (issue_TagsQuery == null) {
                QueryBuilder<Tag> queryBuilder = queryBuilder();
                // Filters on ISSUE_DB_ID only; eq(null) is the placeholder that setParameter fills
                // with issueDbId.
                queryBuilder.where(Properties.IssueDbId.eq(null));
                issue_TagsQuery = queryBuilder.build();
            }
        }
        Query<Tag> query = issue_TagsQuery.forCurrentThread();
        query.setParameter(0, issueDbId);
        return query.list();
    }

}
