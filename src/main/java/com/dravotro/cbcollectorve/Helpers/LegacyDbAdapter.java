/*
 * Opens the legacy SQLite database named "data" through one shared SQLiteOpenHelper and either
 * hands its writable database to MigrateDatabase to move all volumes across, or replaces the file
 * at DB_FILEPATH with a copy of another file. The helper creates no tables and, on upgrade, runs
 * schema steps from the stored version onward toward version 10. The context and the helper are
 * static: each new adapter replaces the context, but the helper is built once from the first
 * context passed and reused after that.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Access to the legacy database, used to import and migrate its data.
 */
public class LegacyDbAdapter {

    static final String KEY_ID = "_id";
    private static final String TAG = "LegacyDbAdapter";
    /**
     * Files stored at a lower version go through onUpgrade when first opened.
     */
    private static final int DATABASE_VERSION = 10;
    static final String KEY_ACTIVE = "active";
    static final String KEY_COUNT_ISSUES = "count_of_issues";
    static final String KEY_VOLUME_ID = "volume";
    static final String KEY_START_YEAR = "start_year";
    static final String KEY_SITE_URL = "site_detail_url";
    static final String KEY_LIST_ISSUES = "issues";
    static final String KEY_PUBLISH_DATE = "publish_date";
    static final String KEY_BARDCODE_NUMBER = "barcode_number";
    static final String KEY_PRICE = "price";
    static final String KEY_CREDITS = "person_credits";
    static final String KEY_ISSUE_DESCRIPTION = "description";
    static final String KEY_ISSUE_NUMBER = "issue_number";
    static final String KEY_OWN_IT = "own_it";
    static final String KEY_READ_IT = "read_it";
    static final String KEY_FORMAT = "format";
    static final String KEY_PUBLISHER = "publisher";
    static final String KEY_NAME = "name";
    static final String KEY_LAST_UPDATE = "date_last_updated";
    static final String KEY_FAVORITE = "favorite";
    static final String KEY_VOLUME_TAG_ID = "volume_id";
    static final String KEY_ISSUE_TAG_ID = "issue_id";
    static final String KEY_TAG_NAME = "tag_name";
    static final String KEY_PULL_LIST = "pull_list";
    static final String DATABASE_TABLE_VOLUMES = "tblVolumes";
    static final String DATABASE_TABLE_ISSUES = "tblIssues";
    static final String DATABASE_TABLE_TAGS = "tblTags";
    static final String DATABASE_TABLE_ISSUE_TAGS = "tblIssueTags";
    private static final String DATABASE_NAME = "data";
    /**
     * Public and not final, so other code can reassign it before importDatabase runs; it is a
     * fixed path, not taken from the Context.
     */
    public static String DB_FILEPATH = "/data/data/com.dravotro.cbcollector/databases/" + DATABASE_NAME;
    private static final String TABLE_TAGS_CREATE = "create table tblTags (volume_id integer, tag_name text);";
    private static final String TABLE_TAGS_ISSUES_CREATE = "create table IF NOT EXISTS tblIssueTags (issue_id integer, tag_name text);";
    /**
     * Static, so every new LegacyDbAdapter replaces the context used by later calls.
     */
    private static Context mCtx = null;
    private static DatabaseHelper mInstance = null;

    public LegacyDbAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * getWritableDatabase opens the file and, for an older version, runs onUpgrade before the
     * migration starts; only SQLException is caught here, so other exceptions reach the caller.
     */
    public void migrateDatabase() {
        try {

            DatabaseHelper mDbHelper = DatabaseHelper.getInstance(mCtx);
            SQLiteDatabase mDb = mDbHelper.getWritableDatabase();

            MigrateDatabase migrateDatabase = new MigrateDatabase(mDb, mCtx);
            migrateDatabase.migrateAllVolumes();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false without touching anything when dbPath does not exist; otherwise the helper is
     * closed first so no handle stays open on the database while it is overwritten.
     */
    public boolean importDatabase(String dbPath) throws IOException {

        // close the database connection
        DatabaseHelper.getInstance(mCtx).close();

        // files.
        File newDb = new File(dbPath);
        File oldDb = new File(DB_FILEPATH);

        if (newDb.exists()) {
            FileChannel src = null;
            FileChannel dst = null;
            try {
                src = (new FileInputStream(newDb)).getChannel();
                // FileOutputStream creates the target or truncates it, so the copy replaces the
                // whole old file.
                dst = (new FileOutputStream(oldDb)).getChannel();
                src.transferTo(0, src.size(), dst);
            } finally {
                // The nested finally closes the destination even when closing the source throws.
                try {
                    if (src != null) {
                        src.close();
                    }
                } finally {
                    if (dst != null) {
                        dst.close();
                    }
                }
            }

            // Closed again after copying, so the next getInstance user has to reopen the database.
            DatabaseHelper.getInstance(mCtx).close();
            return true;

        } else {
            return false;
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        public static DatabaseHelper getInstance(Context ctx) {
            // Use the application context, which will ensure that you
            // don't accidentally leak an Activity's context.
            if (mInstance == null) {
                // The application context is used, so the shared helper holds no Activity.
                mInstance = new DatabaseHelper(ctx.getApplicationContext());
            }
            return mInstance;
        }


        /**
         * Constructor should be private to prevent direct instantiation.
         * make call to static method "getInstance()" instead.
         */
        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        /**
         * Worked example: a file at version 4 gets the barcode, pull_list and active columns;
         * version 2 gets all five steps; version 9 matches no case and nothing runs, and the
         * warning is logged in every case.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // steps fall through from the old version onwards; a failing step skips only itself
            try {
                switch (oldVersion) {
                    case 1:
                    case 2:
                        upgradeStep(db, TABLE_TAGS_CREATE);
                    case 3:
                        upgradeStep(db, TABLE_TAGS_ISSUES_CREATE);
                    case 4:
                        // Existing issues get barcode 0; the later pull_list step is a text column
                        // with default 0, and the active step gives every existing volume 1, so
                        // old volumes count as active.
                        upgradeStep(db, "ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " + KEY_BARDCODE_NUMBER + " long default 0 ");
                    case 5:
                    case 6:
                    case 7:
                        upgradeStep(db, "ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " + KEY_PULL_LIST + " text default 0 ");
                    case 8:
                        upgradeStep(db, "ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " + KEY_ACTIVE + " integer default 1 ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);

        }

        /**
         * A step that fails, e.g. adding a column the file already has, is printed and skipped.
         */
        private static void upgradeStep(SQLiteDatabase db, String sql) {
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
