/*
 * Converts Volume objects to rows of the VOLUME table and back for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into statement parameters 1 to
 * 14, and both readEntity methods read one row from a cursor, starting at a given column offset.
 * Column order is the contract here: the Properties ordinals, the CREATE TABLE column list, the
 * bind indexes (ordinal plus one) and the cursor offsets (offset plus ordinal) must all line up,
 * so adding or moving a column means editing all four. attachEntity hands each attached Volume
 * this DAO's DaoSession.
 */
package com.dravotro.cbcollectorve.Entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

/**
 * Hand-written in the form greenDAO's generator gives: maps Volume to the table VOLUME (one row per
 * stored volume, keyed by the String id that SaveHelper takes from Firebase).
 */
public class VolumeDao extends GreenFireDao<Volume> {

    /**
     * Only a constant: createTable and dropTable spell the quoted name "VOLUME" in their own SQL,
     * so renaming the table means changing those strings as well.
     */
    public static final String TABLENAME = "VOLUME";

    /**
     * Properties of entity Volume.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to its offset. The true
         * flag makes Id the primary key, a TEXT value rather than a generated row number, so a
         * Volume needs its id set before it is inserted into the NOT NULL ID column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property VolumeId = new Property(1, Integer.class, "volumeId", false, "VOLUME_ID");
        public final static Property IssuesCount = new Property(2, Integer.class, "issuesCount", false, "ISSUES_COUNT");
        public final static Property VolumeName = new Property(3, String.class, "volumeName", false, "VOLUME_NAME");
        public final static Property DateLastUpdate = new Property(4, String.class, "dateLastUpdate", false, "DATE_LAST_UPDATE");
        public final static Property CoverUrl = new Property(5, String.class, "coverUrl", false, "COVER_URL");
        public final static Property CoverThumbUrl = new Property(6, String.class, "coverThumbUrl", false, "COVER_THUMB_URL");
        public final static Property DetailsUrl = new Property(7, String.class, "detailsUrl", false, "DETAILS_URL");
        public final static Property StartYear = new Property(8, String.class, "startYear", false, "START_YEAR");
        public final static Property Publisher = new Property(9, String.class, "publisher", false, "PUBLISHER");
        public final static Property IssuesJSON = new Property(10, String.class, "issuesJSON", false, "ISSUES_JSON");
        /**
         * Favorite and Active are primitive booleans, stored as INTEGER NOT NULL 0 or 1, so unlike
         * the other columns they are never null when read back.
         */
        public final static Property Favorite = new Property(11, boolean.class, "favorite", false, "FAVORITE");
        public final static Property Active = new Property(12, boolean.class, "active", false, "ACTIVE");
        public final static Property LastUpdate = new Property(13, Long.class, "lastUpdate", false, "LAST_UPDATE");
    }

    /**
     * Set only by the two-argument constructor; after the single-argument one it stays null, and
     * attachEntity then passes null to the entity.
     */
    private DaoSession daoSession;

    public VolumeDao(DaoConfig config) {
        super(config);
    }

    public VolumeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix guards both the table and the index, e.g. CREATE
        // TABLE IF NOT EXISTS "VOLUME" (...), so running this on every start against an existing
        // database changes nothing; with false, a second call fails because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOLUME\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"VOLUME_ID\" INTEGER," + // 1: volumeId
                "\"ISSUES_COUNT\" INTEGER," + // 2: issuesCount
                "\"VOLUME_NAME\" TEXT," + // 3: volumeName
                "\"DATE_LAST_UPDATE\" TEXT," + // 4: dateLastUpdate
                "\"COVER_URL\" TEXT," + // 5: coverUrl
                "\"COVER_THUMB_URL\" TEXT," + // 6: coverThumbUrl
                "\"DETAILS_URL\" TEXT," + // 7: detailsUrl
                "\"START_YEAR\" TEXT," + // 8: startYear
                "\"PUBLISHER\" TEXT," + // 9: publisher
                "\"ISSUES_JSON\" TEXT," + // 10: issuesJSON
                "\"FAVORITE\" INTEGER NOT NULL ," + // 11: favorite
                "\"ACTIVE\" INTEGER NOT NULL ," + // 12: active
                "\"LAST_UPDATE\" INTEGER);"); // 13: lastUpdate
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VOLUME_VOLUME_ID ON \"VOLUME\"" +
                " (\"VOLUME_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent; with it, dropping a
        // missing table does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOLUME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Volume entity) {
        // Clearing matters because greenDAO reuses prepared statements: a null field is skipped
        // below, and without this the parameter would keep the previous entity's value instead of
        // being NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one above the Properties ordinal: Id has ordinal 0
            // and binds at 1.
            stmt.bindString(1, id);
        }

        Integer volumeId = entity.getVolumeId();
        if (volumeId != null) {
            stmt.bindLong(2, volumeId);
        }

        Integer issuesCount = entity.getIssuesCount();
        if (issuesCount != null) {
            stmt.bindLong(3, issuesCount);
        }

        String volumeName = entity.getVolumeName();
        if (volumeName != null) {
            stmt.bindString(4, volumeName);
        }

        String dateLastUpdate = entity.getDateLastUpdate();
        if (dateLastUpdate != null) {
            stmt.bindString(5, dateLastUpdate);
        }

        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(6, coverUrl);
        }

        String coverThumbUrl = entity.getCoverThumbUrl();
        if (coverThumbUrl != null) {
            stmt.bindString(7, coverThumbUrl);
        }

        String detailsUrl = entity.getDetailsUrl();
        if (detailsUrl != null) {
            stmt.bindString(8, detailsUrl);
        }

        String startYear = entity.getStartYear();
        if (startYear != null) {
            stmt.bindString(9, startYear);
        }

        String publisher = entity.getPublisher();
        if (publisher != null) {
            stmt.bindString(10, publisher);
        }

        String issuesJSON = entity.getIssuesJSON();
        if (issuesJSON != null) {
            stmt.bindString(11, issuesJSON);
        }

        // Written as 1 or 0 with no null check, matching the NOT NULL columns; readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(12, entity.getFavorite() ? 1L: 0L);

        stmt.bindLong(13, entity.getActive() ? 1L: 0L);

        stmt.bindLong(14, entity.getLastUpdate());
    }

    /**
     * Routes the raw Android statement through the wrapper, so one method holds the binding order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Volume entity) {
        // The same columns as for a DatabaseStatement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(Volume entity) {
        super.attachEntity(entity);
        // Runs after greenDAO's own attach step, so each loaded or inserted Volume carries the
        // session this DAO belongs to.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Volume readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this row's ID column, so a query whose VOLUME columns
        // start later still reads correctly. With offset 0, LAST_UPDATE comes from column 13; with
        // offset 5, VOLUME_NAME comes from column 8. The isNull checks keep a NULL column as a
        // null field instead of whatever getInt, getString or getLong would return for it.
        Volume entity = new Volume( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // volumeId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // issuesCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // volumeName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateLastUpdate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // coverThumbUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // detailsUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // startYear
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // publisher
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // issuesJSON
            cursor.getShort(offset + 11) != 0, // favorite
            cursor.getShort(offset + 12) != 0, // active
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // lastUpdate
        );
        return entity;
    }

    /**
     * Fills an existing Volume in place with the same offset arithmetic as the method above, so
     * both must change together.
     */
    @Override
    public void readEntity(Cursor cursor, Volume entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVolumeId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIssuesCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setVolumeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateLastUpdate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoverUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoverThumbUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDetailsUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartYear(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPublisher(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIssuesJSON(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFavorite(cursor.getShort(offset + 11) != 0);
        entity.setActive(cursor.getShort(offset + 12) != 0);
        entity.setLastUpdate(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }

}
