/*
 * Reads and writes Issue rows in the ISSUE table for greenDAO, with key handling taken from
 * GreenFireDao. Twenty-one columns keep one order across Properties, createTable, bindValues and
 * both readEntity methods; a field with ordinal n is cursor column offset+n and statement slot
 * n+1. Four boolean flags are stored as NOT NULL integers 1 or 0, while every other column may
 * hold NULL. _queryVolume_Issues lists one Volume's issues through a cached query ordered by
 * NUMBER, and attachEntity hands each attached issue the DAO session.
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
 * Hand-written in the form greenDAO's generator gives: maps Issue to the table ISSUE. VOLUME_DB_ID
 * holds the id of the Volume the issue belongs to.
 */
public class IssueDao extends GreenFireDao<Issue> {

    public static final String TABLENAME = "ISSUE";

    /**
     * Properties of entity Issue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column; its value is the String entity id, which GreenFireDao reads back from
         * the entity rather than from a SQLite row id.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property VolumeDbId = new Property(1, String.class, "volumeDbId", false, "VOLUME_DB_ID");
        /**
         * issueId and volumeId are Integer fields kept in INTEGER columns, separate from the
         * String keys id and volumeDbId.
         */
        public final static Property IssueId = new Property(2, Integer.class, "issueId", false, "ISSUE_ID");
        public final static Property VolumeId = new Property(3, Integer.class, "volumeId", false, "VOLUME_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Number = new Property(5, String.class, "number", false, "NUMBER");
        public final static Property CoverUrl = new Property(6, String.class, "coverUrl", false, "COVER_URL");
        public final static Property CoverThumbUrl = new Property(7, String.class, "coverThumbUrl", false, "COVER_THUMB_URL");
        /**
         * LAST_UPDATED (TEXT, ordinal 8) and LAST_UPDATE (INTEGER, ordinal 20) are two different
         * columns; keep their names apart when writing queries.
         */
        public final static Property LastUpdated = new Property(8, String.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property Credits = new Property(10, String.class, "credits", false, "CREDITS");
        public final static Property CoverDate = new Property(11, String.class, "coverDate", false, "COVER_DATE");
        public final static Property SiteDetail = new Property(12, String.class, "siteDetail", false, "SITE_DETAIL");
        public final static Property Barcode = new Property(13, String.class, "barcode", false, "BARCODE");
        public final static Property Price = new Property(14, String.class, "price", false, "PRICE");
        public final static Property Format = new Property(15, String.class, "format", false, "FORMAT");
        /**
         * Declared with primitive boolean, so these four are stored in NOT NULL integer columns
         * and always bound.
         */
        public final static Property Read = new Property(16, boolean.class, "read", false, "READ");
        public final static Property Own = new Property(17, boolean.class, "own", false, "OWN");
        public final static Property PullList = new Property(18, boolean.class, "pullList", false, "PULL_LIST");
        public final static Property Signed = new Property(19, boolean.class, "signed", false, "SIGNED");
        public final static Property LastUpdate = new Property(20, Long.class, "lastUpdate", false, "LAST_UPDATE");
    }

    private DaoSession daoSession;

    /**
     * Built on the first call to _queryVolume_Issues and reused after that.
     */
    private Query<Issue> volume_IssuesQuery;

    public IssueDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor stores the session; with the other, daoSession stays null and
     * attachEntity passes null to each issue.
     */
    public IssueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so creating a table that is already present does
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the ordinals in Properties, since bindValues and readEntity
        // address columns by position alone.
        db.execSQL("CREATE TABLE " + constraint + "\"ISSUE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"VOLUME_DB_ID\" TEXT," + // 1: volumeDbId
                "\"ISSUE_ID\" INTEGER," + // 2: issueId
                "\"VOLUME_ID\" INTEGER," + // 3: volumeId
                "\"NAME\" TEXT," + // 4: name
                "\"NUMBER\" TEXT," + // 5: number
                "\"COVER_URL\" TEXT," + // 6: coverUrl
                "\"COVER_THUMB_URL\" TEXT," + // 7: coverThumbUrl
                "\"LAST_UPDATED\" TEXT," + // 8: lastUpdated
                "\"DESCRIPTION\" TEXT," + // 9: description
                "\"CREDITS\" TEXT," + // 10: credits
                "\"COVER_DATE\" TEXT," + // 11: coverDate
                "\"SITE_DETAIL\" TEXT," + // 12: siteDetail
                "\"BARCODE\" TEXT," + // 13: barcode
                "\"PRICE\" TEXT," + // 14: price
                "\"FORMAT\" TEXT," + // 15: format
                "\"READ\" INTEGER NOT NULL ," + // 16: read
                "\"OWN\" INTEGER NOT NULL ," + // 17: own
                "\"PULL_LIST\" INTEGER NOT NULL ," + // 18: pullList
                "\"SIGNED\" INTEGER NOT NULL ," + // 19: signed
                "\"LAST_UPDATE\" INTEGER);"); // 20: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Issue entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, so
        // it writes NULL only if the last entity's value was removed here.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String volumeDbId = entity.getVolumeDbId();
        if (volumeDbId != null) {
            stmt.bindString(2, volumeDbId);
        }

        Integer issueId = entity.getIssueId();
        if (issueId != null) {
            // bindLong widens the Integer; slot 3 carries ordinal 2, one higher as with every slot
            // here.
            stmt.bindLong(3, issueId);
        }

        Integer volumeId = entity.getVolumeId();
        if (volumeId != null) {
            stmt.bindLong(4, volumeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(6, number);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(7, coverUrl);
        }

        String coverThumbUrl = entity.getCoverThumbUrl();
        if (coverThumbUrl != null) {
            stmt.bindString(8, coverThumbUrl);
        }

        String lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindString(9, lastUpdated);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }

        String credits = entity.getCredits();
        if (credits != null) {
            stmt.bindString(11, credits);
        }

        String coverDate = entity.getCoverDate();
        if (coverDate != null) {
            stmt.bindString(12, coverDate);
        }

        String siteDetail = entity.getSiteDetail();
        if (siteDetail != null) {
            stmt.bindString(13, siteDetail);
        }

        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(14, barcode);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(15, price);
        }

        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(16, format);
        }

        // Always bound, true as 1 and false as 0, because READ through SIGNED are NOT NULL and an
        // unbound slot would write NULL and fail that constraint.
        stmt.bindLong(17, entity.getRead() ? 1L: 0L);

        stmt.bindLong(18, entity.getOwn() ? 1L: 0L);

        stmt.bindLong(19, entity.getPullList() ? 1L: 0L);

        stmt.bindLong(20, entity.getSigned() ? 1L: 0L);

        Long lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            // Slot 21 is the last one: ordinal 20 plus one.
            stmt.bindLong(21, lastUpdate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Issue entity) {
        // The same columns as for a DatabaseStatement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Issue entity) {
        super.attachEntity(entity);
        // Runs after super.attachEntity so the issue gets this DAO's session; a null session is
        // passed on as it is.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Issue readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor row; with offset 0, read
        // is column 16 and lastUpdate column 20.
        Issue entity = new Issue( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // volumeDbId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // issueId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // volumeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // number
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coverUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverThumbUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastUpdated
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // credits
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // coverDate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // siteDetail
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // barcode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // price
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // format
            cursor.getShort(offset + 16) != 0, // read
            cursor.getShort(offset + 17) != 0, // own
            cursor.getShort(offset + 18) != 0, // pullList
            cursor.getShort(offset + 19) != 0, // signed
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20) // lastUpdate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Issue entity, int offset) {
        // Updates the given entity in place with the same column mapping as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVolumeDbId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt reads the INTEGER column into the Integer field; a NULL column gives null rather
        // than 0.
        entity.setIssueId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setVolumeId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverThumbUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastUpdated(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCredits(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCoverDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSiteDetail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBarcode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPrice(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFormat(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any nonzero stored value reads as true, so only 0 gives false.
        entity.setRead(cursor.getShort(offset + 16) != 0);
        entity.setOwn(cursor.getShort(offset + 17) != 0);
        entity.setPullList(cursor.getShort(offset + 18) != 0);
        entity.setSigned(cursor.getShort(offset + 19) != 0);
        entity.setLastUpdate(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
     }

    /** Internal query to resolve the "issues" to-many relationship of Volume. */
    public List<Issue> _queryVolume_Issues(String volumeDbId) {
        // The lock only guards building the shared query; running it below happens outside the
        // lock.
        synchronized (this) {
            if (volume_IssuesQuery == null) {
                QueryBuilder<Issue> queryBuilder = queryBuilder();
                // eq(null) places a placeholder for parameter 0, which setParameter fills on every
                // call.
                queryBuilder.where(Properties.VolumeDbId.eq(null));
                // T is the alias greenDAO's query builder gives the ISSUE table; NUMBER is a TEXT
                // column, so issues sort by string comparison, where "10" comes before "9".
                queryBuilder.orderRaw("T.'NUMBER' ASC");
                volume_IssuesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the query, so setting parameter 0 here does not affect
        // a copy another thread is running.
        Query<Issue> query = volume_IssuesQuery.forCurrentThread();
        query.setParameter(0, volumeDbId);
        // Returns the matching rows as a list, empty when the volume has no issues.
        return query.list();
    }

}
