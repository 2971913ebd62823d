package com.dravotro.cbcollector;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple Collector database access helper class. Defines the basic CRUD operations on volumes, issues, tags and
 * variant covers, returning Cursors or lists built from them.
 */
public class CollectorDbAdapter {

	// Volumes table field names
	public static final String KEY_COUNT_ISSUES = "count_of_issues"; // Number
																		// of
																		// issues
																		// in
																		// collection
																		// -
																		// ownted
																		// and
																		// wish
																		// list
	public static final String KEY_LAST_UPDATE = "date_last_updated";
	public static final String KEY_COVERS = "image"; // Covers of the issue
	public static final String KEY_COVERS_THUMB = "image_thumb"; // Thumbnails
																	// of the
																	// cover
																	// images
																	// of the
																	// issue
	public static final String KEY_COVERS_URL = "image_url"; // URLs of the
																// covers of
																// the issue
	public static final String KEY_LIST_ISSUES = "issues"; // ISSUES_LIST - List
															// of issues of the
															// volume
	public static final String KEY_NAME = "name";
	public static final String KEY_PUBLISHER = "publisher";
	public static final String KEY_SITE_URL = "site_detail_url";
	public static final String KEY_START_YEAR = "start_year";
	public static final String KEY_FAVORITE = "favorite";
	public static final String KEY_YOUR_ISSUES = "your_issues"; // Number of
																// issues in your
																// collection -
	public static final String KEY_ACTIVE = "active"; // to user specify if is active or deleted

        /**
         * Issues store the owning volume's _id in this text column.
         */
        public static final String KEY_VOLUME_ID = "volume";
        
        public static final String KEY_WISH_LIST = "wish_list";
        public static final String KEY_OWN_IT = "own_it";
        public static final String KEY_ISSUE_DESCRIPTION = "description";
        public static final String KEY_ISSUE_NUMBER = "issue_number";
        public static final String KEY_ISSUE_NUMBER_LONG = "issue_number_long";
        public static final String KEY_CREDITS = "person_credits";
        public static final String KEY_PUBLISH_DATE = "publish_date";
        public static final String KEY_PRICE = "price";
        public static final String KEY_FORMAT = "format";
        public static final String KEY_READ_IT = "read_it";
        public static final String KEY_CONDITION = "condition";
        public static final String KEY_BARDCODE_NUMBER = "barcode_number";
        public static final String KEY_ISSUE_COPIES = "issue_copies";
        public static final String KEY_PULL_LIST = "pull_list";
        
        public static final String KEY_TAG_NAME = "tag_name";
        public static final String KEY_VOLUME_TAG_ID = "volume_id";
        /**
         * issue_id keys both tblIssueTags and tblCovers.
         */
        public static final String KEY_ISSUE_TAG_ID = "issue_id";
        
        /**
         * Same column name as KEY_ID; in tblCovers it is filled by AUTOINCREMENT.
         */
        public static final String KEY_COVER_ID = "_id";
        public static final String KEY_COVER_NAME = "cover_name";
        public static final String KEY_COVER_ALIAS = "cover_alias";
        public static final String KEY_COVER_ARTIST = "cover_artist";
        public static final String KEY_COVER_SIGNED = "cover_signed";
        public static final String KEY_COVER_URI = "cover_uri";
        public static final String KEY_COVER_URL = "cover_url";
        public static final String KEY_COVER_DEFAULT = "cover_default";
        public static final String KEY_ID = "_id";


	private static final String TAG = "CollectorDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * The last path segment must equal DATABASE_NAME, so that importDatabase writes the same file
	 * SQLiteOpenHelper opens.
	 */
	public static String DB_FILEPATH = "/data/data/com.dravotro.cbcollector/databases/data";
	
	  
	/**
	 * Overwrites the on-disk database with the file at dbPath. If that file doesn't exist, it
	 * returns false and nothing is touched.
	 */
	public boolean importDatabase(String dbPath) throws IOException {
		// Close the SQLiteOpenHelper so it will commit the created empty
		// database to internal storage. A connection open() made is closed
		// first, so no handle is left on the file the copy overwrites.
		if (mDbHelper != null)
			mDbHelper.close();
		mDbHelper = new DatabaseHelper(mCtx);
		mDbHelper.close();

		File newDb = new File(dbPath);
		File oldDb = new File(DB_FILEPATH);
		if (newDb.exists()) {

			// The copy goes byte for byte over DB_FILEPATH, which has to be the file the helper
			// opens under DATABASE_NAME.
			FileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));
			// Access the copied database so SQLiteHelper will cache it and
			// mark it as created.
			mDbHelper.getWritableDatabase().close();
			return true;
		}
		return false;

	}  
	  
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
     * version as oldVersion. Fresh installs go to onCreate instead.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_TABLE_VOLUMES = "tblVolumes";
    private static final String DATABASE_TABLE_ISSUES = "tblIssues";
    private static final String DATABASE_TABLE_TAGS = "tblTags";
    private static final String DATABASE_TABLE_ISSUE_TAGS = "tblIssueTags";
    private static final String DATABASE_TABLE_COVERS = "tblCovers";
    private static final String DATABASE_NAME = "data";

    // Volumes table creation sql statement
    private static final String TABLE_VOLUMES_CREATE =
            "create table " + DATABASE_TABLE_VOLUMES + " ("
            + KEY_ID + " integer primary key not null, "
            + KEY_COUNT_ISSUES + " integer, "
            + KEY_LAST_UPDATE + " text, "
            + KEY_COVERS + " text, "
            + KEY_COVERS_THUMB + " text, "
            + KEY_COVERS_URL + " text, "
            + KEY_LIST_ISSUES + " text, "
            + KEY_NAME + " text, "
            + KEY_PUBLISHER + " text, "
            + KEY_SITE_URL + " text, "
            + KEY_START_YEAR + " text, "
            + KEY_FAVORITE + " text, "
            + KEY_YOUR_ISSUES + " text, "
    		+ KEY_ACTIVE + " integer default 1);";
            
    // Issues table creation sql statement
    private static final String TABLE_ISSUES_CREATE =
            "create table " + DATABASE_TABLE_ISSUES + " ("
            + KEY_ID + " integer primary key not null, "
            + KEY_LAST_UPDATE + " text, "
            + KEY_ISSUE_DESCRIPTION + " text, "
            + KEY_COVERS + " text, "
            + KEY_COVERS_THUMB + " text, "
            + KEY_COVERS_URL + " text, "
            + KEY_ISSUE_NUMBER + " text, "
            + KEY_NAME + " text, "
            + KEY_CREDITS + " text, "
            + KEY_PUBLISH_DATE + " text, "
            + KEY_SITE_URL + " text, "
            + KEY_VOLUME_ID + " text, "
            + KEY_WISH_LIST + " text, "
            + KEY_OWN_IT + " text, "
            + KEY_PRICE + " text, "
            + KEY_FORMAT + " text, "
            + KEY_READ_IT + " text, "
            + KEY_CONDITION + " text, "
            + KEY_BARDCODE_NUMBER + " long default 0, "
			+ KEY_ISSUE_COPIES + " integer default 1, "
			+ KEY_PULL_LIST + " text default 0);";
    
    // Volume Tags table creation sql statement
    private static final String TABLE_TAGS_CREATE =
            "create table " + DATABASE_TABLE_TAGS + " ("
            + KEY_VOLUME_TAG_ID + " integer, "
            + KEY_TAG_NAME + " text);";
   
    // Issue Tags table creation sql statement
    private static final String TABLE_TAGS_ISSUES_CREATE =
    		"create table IF NOT EXISTS " + DATABASE_TABLE_ISSUE_TAGS + " ("
            + KEY_ISSUE_TAG_ID + " integer, "
            + KEY_TAG_NAME + " text);";

    // Issue cover table creation sql statement (.variants)
    private static final String TABLE_ISSUES_COVERS_CREATE =
    		"create table IF NOT EXISTS " + DATABASE_TABLE_COVERS + " ("
    		+ KEY_COVER_ID + " integer primary key AUTOINCREMENT, "
            + KEY_ISSUE_TAG_ID + " integer, "
            + KEY_COVER_ALIAS + " text, "
            + KEY_COVER_NAME + " text, "
    		+ KEY_COVER_ARTIST + " text, "
    		+ KEY_COVER_SIGNED + " integer default 0, "
    		+ KEY_COVER_URI + " text, "
    		+ KEY_COVER_URL + " text, "
    		+ KEY_COVER_DEFAULT + " integer default 0);";
	
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Builds the current schema directly, so onUpgrade never runs for a database created
            // here.
            db.execSQL(TABLE_VOLUMES_CREATE);
            db.execSQL(TABLE_ISSUES_CREATE);
            db.execSQL(TABLE_TAGS_CREATE);
            db.execSQL(TABLE_ISSUES_COVERS_CREATE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);
            // Each version step falls through to the next; the first failing statement stops the upgrade
            try {
        // oldVersion picks the entry point, and execution runs through every later case down to
        // the break in case 8. A database at version 3 therefore runs the statements of cases 3
        // through 8 in that order.
        switch (oldVersion) {
        case 1: 
        	// Version 1 databases gain the thumbnail columns here. Existing rows get defaultImg as
        	// their value through the column default.
        	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_COVERS_THUMB + " text default '" + defaultImg.toString() + "'");
        	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_COVERS_THUMB + " text default '" + defaultImg.toString() + "'");
        	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
    			+ KEY_CONDITION + " text ");
        	db.execSQL(TABLE_TAGS_CREATE);
        	db.execSQL(TABLE_TAGS_ISSUES_CREATE);
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_BARDCODE_NUMBER + " long default 0 ");
        	db.execSQL(TABLE_ISSUES_COVERS_CREATE);
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_ISSUE_COPIES + " integer default 1 ");
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_PULL_LIST + " text default 0 ");
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        	 
        case 2:
        	db.execSQL(TABLE_TAGS_CREATE);
        	db.execSQL(TABLE_TAGS_ISSUES_CREATE);
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_BARDCODE_NUMBER + " long default 0 ");
        	db.execSQL(TABLE_ISSUES_COVERS_CREATE);
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_ISSUE_COPIES + " integer default 1 ");
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_PULL_LIST + " text default 0 ");
          	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        case 3:
        	db.execSQL(TABLE_TAGS_ISSUES_CREATE);
            db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
           			+ KEY_BARDCODE_NUMBER + " long default 0 ");
           	db.execSQL(TABLE_ISSUES_COVERS_CREATE);
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
      			+ KEY_ISSUE_COPIES + " integer default 1 ");
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_PULL_LIST + " text default 0 ");
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        case 4:
        	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
           			+ KEY_BARDCODE_NUMBER + " long default 0 ");
           	db.execSQL(TABLE_ISSUES_COVERS_CREATE);
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
      			+ KEY_ISSUE_COPIES + " integer default 1 ");
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_PULL_LIST + " text default 0 ");
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        case 5: 
           	db.execSQL(TABLE_ISSUES_COVERS_CREATE);
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
      			+ KEY_ISSUE_COPIES + " integer default 1 ");
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_PULL_LIST + " text default 0 ");
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        case 6:
           	// Dropping and recreating tblCovers discards every variant cover row stored before
           	// this step. The table comes back with the current column set.
           	db.execSQL("DROP TABLE " + DATABASE_TABLE_COVERS);
           	db.execSQL(TABLE_ISSUES_COVERS_CREATE);
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
        			+ KEY_PULL_LIST + " text default 0 ");
           	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        case 7:
        	db.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD "
        			+ KEY_PULL_LIST + " text default 0 ");
        	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        case 8:
        	db.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
        			+ KEY_ACTIVE + " integer default 1 ");
        	// Only case 8 ends with a break. Adding a break earlier, or removing this one, changes
        	// which steps a given old version receives.
        	break;
        // An oldVersion outside 1 to 8 leaves the schema as it is.
        default: break;
        }
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }
    

    private final Context mCtx;
	
	/**
	 * Used as the column default for the thumbnail columns in the version 1 upgrade, where its
	 * text goes inside single quotes.
	 */
	static Uri defaultImg = Uri
			.parse("android.resource://com.dravotro.cbcollector/2130837634");

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public CollectorDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the Volumes database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public CollectorDbAdapter open() throws SQLException {
        // On first open, getWritableDatabase creates the file or runs onUpgrade as needed. It
        // throws SQLiteException if the file cannot be opened for writing.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // mDbHelper is set only by open() or importDatabase(), so calling close() before either
        // throws NullPointerException.
        mDbHelper.close();
    }
    
    /**
     * Works on mDb, so open() must have run first.
     */
    public void bugFixer() {
    	mDb.execSQL("create table IF NOT EXISTS " + DATABASE_TABLE_ISSUE_TAGS + " ("
        + KEY_ISSUE_TAG_ID + " integer, "
        + KEY_TAG_NAME + " text);");
    	// Both ALTERs share one try, so if pull_list already exists the exception also skips the
    	// active column. The issue tags table is created outside the try because IF NOT EXISTS
    	// makes that statement repeatable.
    	try {
    	mDb.execSQL("ALTER TABLE " + DATABASE_TABLE_ISSUES + " ADD " 
    			+ KEY_PULL_LIST  +" text default 1 ");
    	mDb.execSQL("ALTER TABLE " + DATABASE_TABLE_VOLUMES + " ADD " 
    			+ KEY_ACTIVE  +" integer default 1 ");
    	
    	} catch (SQLException e) {e.printStackTrace(); }
    }
    


    /**
     * Create a new volume using the data provided. If the volume is
     * successfully created return the new rowId for that volume, otherwise
     * return a -1 to indicate failure.
     * 
     * @return rowId or -1 if failed
     */
    
    public long insertVolume(int id, int count_issues, String last_update,  String covers, String covers_url, String list_issues, String name, String publisher, String site_url, String start_year, String favorite, String your_issues) {
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_COUNT_ISSUES, count_issues);
        initialValues.put(KEY_LAST_UPDATE, last_update);
        initialValues.put(KEY_COVERS, covers);
        initialValues.put(KEY_COVERS_URL, covers_url);
        initialValues.put(KEY_LIST_ISSUES, list_issues);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_PUBLISHER, publisher);
        initialValues.put(KEY_SITE_URL, site_url);
        initialValues.put(KEY_START_YEAR, start_year);
        initialValues.put(KEY_FAVORITE, favorite);
        initialValues.put(KEY_YOUR_ISSUES, your_issues);
        // The row id is the caller's id, not one SQLite assigns, so inserting an id already
        // present fails and returns -1. active takes its default 1, and image_thumb stays NULL
        // until setVolumeCover.
        initialValues.put(KEY_ID, id);
        return mDb.insert(DATABASE_TABLE_VOLUMES, null, initialValues);
    }

    /**
     * Create a new variant cover using data provided. If the cover is successfully created
     * return the new rowId for that cover, otherwise
     * return a -1 to indicate failure.
     * 
     * @param datas to be added in the row
     * @return rowId or -1 if failed
     */
    public long insertCover(int issue_id, String cover_alias, String cover_name, String cover_URI, String cover_URL) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ISSUE_TAG_ID, issue_id);
        initialValues.put(KEY_COVER_ALIAS, cover_alias);
        initialValues.put(KEY_COVER_NAME, cover_name);
        initialValues.put(KEY_COVER_URI, cover_URI);
        initialValues.put(KEY_COVER_URL, cover_URL);
        // _id comes from AUTOINCREMENT. cover_signed and cover_default take their default 0, and
        // cover_artist stays NULL.
        return mDb.insert(DATABASE_TABLE_COVERS, null, initialValues);
    }
    
    /**
     * Update cover using data provided. 
     * 
     * @param datas to be added in the row
     * 
     */
    public void updateCover(int issue_id, int cover_id, String cover_alias, String cover_name, String cover_artist, int signed, 
            String cover_URI, String cover_URL, int cover_default) {
        ContentValues args = new ContentValues();
        args.put(KEY_ISSUE_TAG_ID, issue_id);
        // _id is written with the same value the where clause matches, so the row keeps its id.
        // Every other column is overwritten, nulls included.
        args.put(KEY_COVER_ID, cover_id);
        args.put(KEY_COVER_ALIAS, cover_alias);
        args.put(KEY_COVER_NAME, cover_name);
        args.put(KEY_COVER_ARTIST, cover_artist);
        args.put(KEY_COVER_SIGNED, signed);
        args.put(KEY_COVER_URI, cover_URI);
        args.put(KEY_COVER_URL, cover_URL);
        args.put(KEY_COVER_DEFAULT, cover_default);
        mDb.update(DATABASE_TABLE_COVERS, args, KEY_COVER_ID + "=" + cover_id, null);
    }
     /**
     * Update the volume with the given id, setting its issue count, last
     * update date and list of issues
     * 
     * @param volume_id id of volume to update
     */
    public void updateVolume(long volume_id, int count_issues, String last_update, String list_issues) {
        ContentValues args = new ContentValues();
        args.put(KEY_COUNT_ISSUES, count_issues);
        args.put(KEY_LAST_UPDATE, last_update);
        args.put(KEY_LIST_ISSUES, list_issues);

        mDb.update(DATABASE_TABLE_VOLUMES, args, KEY_ID + "=" + volume_id, null);
    }
    public void updateVolumeYourIssues(long volume_id, String your_issues) {
        ContentValues args = new ContentValues();
        args.put(KEY_YOUR_ISSUES, your_issues);

        mDb.update(DATABASE_TABLE_VOLUMES, args, KEY_ID + "=" + volume_id, null);
    }
    /**
     * Insert new issue with information provided
     */
    public long insertIssue(int id, String last_update, String description, String covers, String covers_url, String issue_number, String name, String person_credits, String publish_date, String site_url, String volume, String wish_list, String own_it, String price, String format, String read_it) {
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LAST_UPDATE, last_update);
        initialValues.put(KEY_ISSUE_DESCRIPTION, description);
        initialValues.put(KEY_COVERS, covers);
        initialValues.put(KEY_COVERS_URL, covers_url);
        initialValues.put(KEY_ISSUE_NUMBER, issue_number);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_CREDITS, person_credits);
        initialValues.put(KEY_PUBLISH_DATE, publish_date);
        initialValues.put(KEY_SITE_URL, site_url);
        initialValues.put(KEY_VOLUME_ID, volume);
        initialValues.put(KEY_WISH_LIST, wish_list);
        initialValues.put(KEY_OWN_IT, own_it);
        initialValues.put(KEY_PRICE, price);
        initialValues.put(KEY_FORMAT, format);
        initialValues.put(KEY_READ_IT, read_it);
        // The issue's id also comes from the caller. barcode_number, issue_copies and pull_list
        // take their column defaults 0, 1 and 0.
        initialValues.put(KEY_ID, id);
        return mDb.insert(DATABASE_TABLE_ISSUES, null, initialValues);
    }
    
    public long insertTag(int volume_id, String tag_name) {
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_VOLUME_TAG_ID, volume_id);
        initialValues.put(KEY_TAG_NAME, tag_name);
        
        return mDb.insert(DATABASE_TABLE_TAGS, null, initialValues);
    
    }
    
    public long insertIssueTag(int issue_id, String tag_name) {
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ISSUE_TAG_ID, issue_id);
        initialValues.put(KEY_TAG_NAME, tag_name);
        
        return mDb.insert(DATABASE_TABLE_ISSUE_TAGS, null, initialValues);
    
    }
    
	/**
	 * Return a Cursor over the list of all tags associated with given volume
	 * 
	 * @return Cursor over all tags associated with provided volume
	 */	
	public Cursor fetchAllTagsFromVolume(int volume_id) {

	    return mDb.query(DATABASE_TABLE_TAGS, new String[] {KEY_VOLUME_TAG_ID,
	            KEY_TAG_NAME}, KEY_VOLUME_TAG_ID + "="+ volume_id, null, 
	                null, null, KEY_TAG_NAME + " ASC");
	}

	/**
	 * Return a Cursor over the list of all tags associated with given issue
	 * 
	 * @return Cursor over all tags associated with provided issue
	 */	
	public Cursor fetchAllTagsFromIssue(int issue_id) {

	    return mDb.query(DATABASE_TABLE_ISSUE_TAGS, new String[] {KEY_ISSUE_TAG_ID,
	            KEY_TAG_NAME}, KEY_ISSUE_TAG_ID + "="+ issue_id, null, 
	                null, null, KEY_TAG_NAME + " ASC");
	}
    /**
     * Return a Cursor over the list of all volumes associated with provided tag
     * 
     * @param tag_name name of the tag associated with volumes
     * @return Cursor over all volumes associated with provided tag
     */
    public Cursor fetchVolumesFromTag(String tag_name) {
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      // The WHERE on tag name drops volumes with no tag row, so only tagged volumes come back.
	      // A volume carrying the same tag twice appears twice.
	      builder.setTables(DATABASE_TABLE_VOLUMES + " LEFT OUTER JOIN " + DATABASE_TABLE_TAGS + " ON ("
	    		  + DATABASE_TABLE_VOLUMES + "." + KEY_ID + "=" + DATABASE_TABLE_TAGS + "." + KEY_VOLUME_TAG_ID+ ")");
	      // String.valueOf on a null tag_name yields the text "null", which is then matched
	      // literally.
	      Cursor cursor = builder.query(mDb, new String[] { KEY_ID,
	        KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, 
	        KEY_COVERS_THUMB, KEY_COVERS_URL, KEY_LIST_ISSUES, KEY_NAME, 
	        KEY_PUBLISHER, KEY_SITE_URL, KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES},
	         DATABASE_TABLE_TAGS + "." + KEY_TAG_NAME+ "= ?", new String[] { String.valueOf(tag_name) }, null, null,
	         KEY_NAME + " ASC");
	      return cursor;
    }
    
    public Cursor fetchIssuesFromTag(String tag_name, String wish) {
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")"
	    		  + " LEFT OUTER JOIN " + DATABASE_TABLE_ISSUE_TAGS + " ON ("
		    	  + DATABASE_TABLE_ISSUES + "." + KEY_ID + "=" + DATABASE_TABLE_ISSUE_TAGS + "." + KEY_ISSUE_TAG_ID + ")"
	      );
	      // wish is placed into the SQL unquoted, so callers pass numeric text such as "0" or "1".
	      // The tag name alone is bound as an argument.
	      Cursor cursor = builder.query(mDb, new String[] { DATABASE_TABLE_ISSUES + "." +KEY_ID,
	        KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " AS \'volume_name\'", KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        DATABASE_TABLE_ISSUES + "." +KEY_NAME + " AS \'issue_name\'", KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, DATABASE_TABLE_ISSUES + "." + KEY_COVERS_THUMB},
	         DATABASE_TABLE_ISSUES + "." + KEY_WISH_LIST + "=" + wish +" AND " + DATABASE_TABLE_ISSUE_TAGS + "." + KEY_TAG_NAME+ "= ?",
	         new String[] { String.valueOf(tag_name) }, null, null,
	         DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " ASC");
	      return cursor;
   }
    
	/**
	 * Return a Cursor over the list of all volumes in the database whose
	 * your issues count differs from the count of issues
	 * 
	 * @return Cursor over all volumes with missing your issues
	 */
	public Cursor fetchVolumesWithZeroYourIssues() {

		// Selects every volume whose your_issues differs from count_of_issues, zero or not. A NULL
		// on either side makes the comparison NULL and drops the row.
		return mDb.query(DATABASE_TABLE_VOLUMES, new String[] { KEY_ID,
				KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, 
				KEY_COVERS_THUMB, KEY_COVERS_URL, KEY_LIST_ISSUES, KEY_NAME, 
				KEY_PUBLISHER, KEY_SITE_URL, KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES},
				KEY_YOUR_ISSUES + "<>" + KEY_COUNT_ISSUES, null, null, null,
				KEY_NAME + " ASC");
	}  
    
    /**
     * Return a Cursor over the list of all tags in the database
     * 
     * @return Cursor over all Tags
     */
    public Cursor fetchAllTags() {

        // distinct=true returns each tag name once, even when many volumes carry it.
        return mDb.query(true, DATABASE_TABLE_TAGS,
                new String[] { KEY_TAG_NAME }, null, null, null, null,
                KEY_TAG_NAME + " ASC", null);
    }
    
	/**
	 * Creates a List <Strings> with Tags registered in the tblTags and adds "My
	 * Collection" and "Favorites" as before-set specific tags
	 * 
	 * @return List <Strings> of tags from database plus "My Collection" and
	 *         "Favorites", or null if loading failed
	 * 
	 */
	public List<String> get_ListOfAllTags() {
		List<String> chooseTagItems = new ArrayList<String>();

		Cursor mC = fetchAllTags();
		// "My Collection" and "Favorites" always take positions 0 and 1, ahead of the sorted tag
		// names.
		chooseTagItems.add("My Collection");
		chooseTagItems.add("Favorites");

		// The cursor starts before the first row, so move(1) at the top of each pass lands on row
		// i. Any failure discards the whole list and returns null, while the two issue-tag
		// variants log the error and keep going.
		for (int i = 0; i < mC.getCount(); i++) {
			try {
				mC.move(1);
				// Use column name to get index; KEY_Name = name of column
				chooseTagItems.add(mC.getString(mC
						.getColumnIndexOrThrow(KEY_TAG_NAME)));
			} catch (Exception e) {
				Log.e("CBC_VolumeInfo", "Error loading Tags: " + e.toString());
				chooseTagItems = null;
				break;
			}
		}
		return chooseTagItems;
	}    
	
	/**
	 * Creates a List <Strings> with Tags registered in the tblIssuesTags and adds "All"
	 * "Read" and "Unread" as before-set specific tags
	 * 
	 * @return List <Strings> of tags from database plus "All"
	 * 
	 */
	public List<String> get_ListOfMixIssuesTags() {
		List<String> chooseTagItems = new ArrayList<String>();

		Cursor mC = fetchAllIssueTags();
		// The fixed entries take positions 0 to 2. A stored tag with one of these names then
		// appears twice in the list.
		chooseTagItems.add("All");
		chooseTagItems.add("Read");
		chooseTagItems.add("Unread");

		for (int i = 0; i < mC.getCount(); i++) {
			try {
				mC.move(1);
				// Use column name to get index; KEY_Name = name of column
				chooseTagItems.add(mC.getString(mC
						.getColumnIndexOrThrow(KEY_TAG_NAME)));
			} catch (Exception e) {
				Log.e("CBC_VolumeInfo", "Error loading Tags: " + e.toString());
			}
		}
		return chooseTagItems;
	}
	
	/**
	 * Creates a List <Strings> with Tags registered in the tblIssuesTags and adds "All"
	 *  as before-set specific tags
	 * 
	 * @return List <Strings> of tags from database plus "All"
	 * 
	 */
	public List<String> get_ListOfWishIssuesTags() {
		List<String> chooseTagItems = new ArrayList<String>();

		Cursor mC = fetchAllIssueTags();
		chooseTagItems.add("All");

		for (int i = 0; i < mC.getCount(); i++) {
			try {
				mC.move(1);
				// Use column name to get index; KEY_Name = name of column
				chooseTagItems.add(mC.getString(mC
						.getColumnIndexOrThrow(KEY_TAG_NAME)));
			} catch (Exception e) {
				Log.e("CBC_VolumeInfo", "Error loading Tags: " + e.toString());
			}
		}
		return chooseTagItems;
	} 
	
    public Cursor fetchAllIssueTags() {

        // distinct=true lists each issue tag name once across all issues.
        return mDb.query(true, DATABASE_TABLE_ISSUE_TAGS,
                new String[] { KEY_TAG_NAME }, null, null, null, null,
                KEY_TAG_NAME + " ASC", null);
    }
    
    public void deleteTagsFromVolume(long volume_id) {
    	
        mDb.delete(DATABASE_TABLE_TAGS, KEY_VOLUME_TAG_ID + "=" + volume_id, null);
    
    }
	
    public void deleteTagsFromIssue(long issue_id) {
    	
        mDb.delete(DATABASE_TABLE_ISSUE_TAGS, KEY_ISSUE_TAG_ID + "=" + issue_id, null);
    
    }
    
    public void deleteOneTagFromVolume(long volume_id, String tag_name) {
    	
        mDb.delete(DATABASE_TABLE_TAGS, "(" + KEY_VOLUME_TAG_ID + "=" + volume_id 
        		+ " AND "+ KEY_TAG_NAME +"= ?)", new String[] { String.valueOf(tag_name) });
    
    }
    
    public void deleteOneTagFromIssue(long issue_id, String tag_name) {
    	
        mDb.delete(DATABASE_TABLE_ISSUE_TAGS, "(" + KEY_ISSUE_TAG_ID + "=" + issue_id 
        		+ " AND "+ KEY_TAG_NAME +"= ?)", new String[] { String.valueOf(tag_name) });
    
    }
    /**
     * Delete the Volume with the given id together with its issues
     * 
     * @param volume_id id of volume to delete
     */
    public void deleteVolume(long volume_id) {
    	/*Delete both volume and its issues */
        mDb.delete(DATABASE_TABLE_VOLUMES, KEY_ID + "=" + volume_id, null);
        // Issues are matched on their volume column. Rows in the tag and cover tables keyed by
        // these ids are left as they are.
        mDb.delete(DATABASE_TABLE_ISSUES, KEY_VOLUME_ID + "=" + volume_id, null);
    
    }       

    /**
     * Delete the issue with the given issue_id
     * 
     * @param issue_id id of issue to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteIssue(long issue_id) {

        return mDb.delete(DATABASE_TABLE_ISSUES, KEY_ID + "=" + issue_id, null) > 0;
    }

    /**
     * Delete all Volumes in the database
     * 
     * @return true if deleted, false otherwise
     */
    public boolean deleteAllVolumes() {

        // Only tblVolumes is cleared; issues, tags and covers stay.
        return mDb.delete(DATABASE_TABLE_VOLUMES, null, null) > 0;
    }

    /**
     * Return a Cursor over the list of all volumes in the database
     * 
     * @return Cursor over all volumes
     */
    public Cursor fetchAllVolumes() {

        return mDb.query(DATABASE_TABLE_VOLUMES, new String[] { KEY_ID,
                KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, 
                KEY_COVERS_THUMB, KEY_COVERS_URL, KEY_LIST_ISSUES, KEY_NAME, 
                KEY_PUBLISHER, KEY_SITE_URL, KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES}, 
                null, null, null, null, KEY_NAME + " ASC");
    }
    
    /**
     * Return a Cursor on the list of Favorites volumes in the database
     * 
     * @return Cursor over all Favorites
     */
    public Cursor fetchAllVolumesFavorites() {

        return mDb.query(DATABASE_TABLE_VOLUMES, new String[] { KEY_ID,
                KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, 
                KEY_COVERS_THUMB, KEY_COVERS_URL, KEY_LIST_ISSUES, KEY_NAME, 
                KEY_PUBLISHER, KEY_SITE_URL, KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES}, 
                KEY_FAVORITE + "=1" , null, null, null, KEY_NAME + " ASC");
    }
    
    /**
     * Return a Cursor on the list of marked active volumes in the database
     * 
     * @return Cursor over active
     */
    public Cursor fetchAllVolumesActive() {

        return mDb.query(DATABASE_TABLE_VOLUMES, new String[] { KEY_ID,
                KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, 
                KEY_COVERS_THUMB, KEY_COVERS_URL, KEY_LIST_ISSUES, KEY_NAME, 
                KEY_PUBLISHER, KEY_SITE_URL, KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES}, 
                KEY_ACTIVE + "=1" , null, null, null, KEY_NAME + " ASC");
    }
    
    /**
     * Return a Cursor over the list of volumes whose name contains the query
     * 
     * @return Cursor over matching volumes
     */
    public Cursor fetchVolumesByFilter(String query) {

        return mDb.query(DATABASE_TABLE_VOLUMES, new String[] { KEY_ID,
                KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, 
                KEY_COVERS_THUMB, KEY_COVERS_URL, KEY_LIST_ISSUES, KEY_NAME, 
                KEY_PUBLISHER, KEY_SITE_URL, KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES}, 
                KEY_NAME + " like ?", new String[] { "%" + query + "%" }, null, null, KEY_NAME + " ASC");
    }


    /**
     * Return a Cursor over the list of all issues from the used volume
     * 
     * @return Cursor over all issues from this volume
     */
    public Cursor fetchAllIssuesFromVolume(long volume_id) {

        return mDb.query(DATABASE_TABLE_ISSUES, new String[] { KEY_ID,
                KEY_ISSUE_DESCRIPTION, KEY_COVERS, KEY_COVERS_URL, KEY_ISSUE_NUMBER,
                KEY_NAME, KEY_CREDITS, KEY_PUBLISH_DATE, KEY_SITE_URL, KEY_VOLUME_ID, 
                KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, KEY_COVERS_THUMB},
                KEY_VOLUME_ID + "=" + volume_id, null, null, null, "CAST(" + KEY_ISSUE_NUMBER + " AS INTEGER) ASC");
    }
    
    public Cursor fetchAllIssuesFromVolumeOwnWish(long volume_id, String wish) {

        return mDb.query(DATABASE_TABLE_ISSUES, new String[] { KEY_ID,
                KEY_ISSUE_DESCRIPTION, KEY_COVERS, KEY_COVERS_URL, KEY_ISSUE_NUMBER,
                KEY_NAME, KEY_CREDITS, KEY_PUBLISH_DATE, KEY_SITE_URL, KEY_VOLUME_ID, 
                KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, KEY_COVERS_THUMB},
                KEY_VOLUME_ID + "=" + volume_id + " AND " +  KEY_WISH_LIST + "=" + wish, null, null, null, "CAST(" + KEY_ISSUE_NUMBER + " AS INTEGER) ASC");
    }
      
    
    /**
     * Builds Issues for one volume, filtered by wish_list, carrying id, display number, name, read
     * flag and thumbnail.
     */
    public List<Issues> get_ListOfAllIssuesFromVolumeOwnWish(long volume_id, String own_wish) {
		List<Issues> listIssues = new ArrayList<Issues>();

    	int issue_id;
		String issue_number;
		String name;
		boolean read;
		String thumb_uri;

		Issues newIssue;
		
		Cursor mComicsCursor = fetchAllIssuesFromVolumeOwnWish(volume_id,
				own_wish);

		for (int i = 0; i < mComicsCursor.getCount(); i++) {

			mComicsCursor.move(1);
			
			issue_id = mComicsCursor.getInt(mComicsCursor
					.getColumnIndexOrThrow(KEY_ID));
			
			// For better Sorting
			try{
				// Numeric issue numbers go through float to drop a trailing ".0": "5" becomes
				// "5.0" and then "5", while "5.5" stays "5.5". Values from 10^7 up come back in
				// exponent form, so "10000000" gives "1.0E7".
				issue_number = Float.toString(Float.parseFloat(mComicsCursor.getString(mComicsCursor
					.getColumnIndexOrThrow(KEY_ISSUE_NUMBER))));
					if (issue_number.endsWith(".0")) issue_number = issue_number.replace(".0", "");
			} catch (NumberFormatException e) {
				// Non-numeric numbers such as "1/2" keep the raw column text.
				e.printStackTrace();
				issue_number = mComicsCursor.getString(mComicsCursor
					.getColumnIndexOrThrow(KEY_ISSUE_NUMBER));
			}
		
			// read is true only for the exact text "1".
			if (mComicsCursor.getString(mComicsCursor
					.getColumnIndexOrThrow(KEY_READ_IT)).equals("1")) {
				read = true;
			} else
				read = false;
			name = mComicsCursor.getString(mComicsCursor
					.getColumnIndexOrThrow(KEY_NAME));
			
			thumb_uri = mComicsCursor.getString(mComicsCursor
					.getColumnIndexOrThrow(KEY_COVERS_THUMB));
			
			newIssue = new Issues();
			newIssue.setId(issue_id);
			newIssue.setNumber(issue_number);
			newIssue.setName(name);
			newIssue.setRead(read);
			newIssue.setCover(thumb_uri);
    		listIssues.add(newIssue);
    	}
    	return listIssues;
    	   
    }
    
    
    public Cursor fecthCoversFromIssue(long issue_id) {
    	
        // issue_id in tblCovers holds the issue's _id. With no order given, rows come back in no
        // guaranteed order.
        return mDb.query(DATABASE_TABLE_COVERS, new String[] { KEY_COVER_ID, 
        		KEY_ISSUE_TAG_ID, KEY_COVER_ID, KEY_COVER_ALIAS, KEY_COVER_NAME, KEY_COVER_ARTIST, KEY_COVER_SIGNED, KEY_COVER_URI, KEY_COVER_URL, KEY_COVER_DEFAULT},
                "issue_id" + " = " + issue_id , null, null, null,  null);
    }
    
    public Cursor fecthVariantCover(long cover_id) {
    	
        return mDb.query(DATABASE_TABLE_COVERS, new String[] {  KEY_ISSUE_TAG_ID, KEY_COVER_ID, KEY_COVER_ALIAS, KEY_COVER_NAME, KEY_COVER_ARTIST, KEY_COVER_SIGNED, KEY_COVER_URI, KEY_COVER_URL, KEY_COVER_DEFAULT},
                KEY_COVER_ID + " = " + cover_id , null, null, null,  null);
    }
    
    public void deleteVariantCover(long cover_id) {
    	
        mDb.delete(DATABASE_TABLE_COVERS, KEY_COVER_ID + "=" + cover_id, null);
    
    }
    
    /**
     * Return a Cursor over the list of all issues in the Collection Database
     * 
     * @return Cursor over all issues from the collection
     */
   public Cursor fetchAllIssuesFromCollection() {
    	
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      // issues.volume is a text column and tblVolumes._id is an integer. SQLite applies
	      // integer affinity to the text side when comparing, so a stored "123" joins volume 123.
	      // The LEFT join keeps issues with no matching volume, with NULL volume fields.
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")");
	      Cursor cursor = builder.query(mDb, new String[] { DATABASE_TABLE_ISSUES + "." + KEY_ID,
	        KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " AS \'volume_name\'", KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        DATABASE_TABLE_ISSUES + "." + KEY_NAME + " AS \'issue_name\'", KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, DATABASE_TABLE_ISSUES + "." + KEY_COVERS_THUMB, DATABASE_TABLE_ISSUES + "." + KEY_COVERS},
	         null, null, null, null,
	        DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " ASC");
	      return cursor;
   }  
   
    /**
     * Return a Cursor over the list of all issues on Wish List Database
     * 
     * @return Cursor over all issues on the wish list
     */
   public Cursor fetchAllIssuesOnWishList() {
    	
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")");
	      Cursor cursor = builder.query(mDb, new String[] { DATABASE_TABLE_ISSUES + "." +KEY_ID,
	        KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " AS \'volume_name\'", KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        DATABASE_TABLE_ISSUES + "." +KEY_NAME + " AS \'issue_name\'", KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, DATABASE_TABLE_ISSUES + "." + KEY_COVERS_THUMB},
	         DATABASE_TABLE_ISSUES + "." + KEY_WISH_LIST + "=1", null, null, null,
	        DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " ASC");
	      return cursor;
   }
    
   /**
    * Return a Cursor over the list of all issues marked as Read/Unread
    * 
    * @return Cursor over all issues from the collection
    */
  public Cursor fetchAllIssuesReadUnread(String read) {
   	
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")");
	      Cursor cursor = builder.query(mDb, new String[] { DATABASE_TABLE_ISSUES + "." + KEY_ID,
	        KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " AS \'volume_name\'", KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        DATABASE_TABLE_ISSUES + "." + KEY_NAME + " AS \'issue_name\'", KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, DATABASE_TABLE_ISSUES + "." + KEY_COVERS_THUMB},
	         DATABASE_TABLE_ISSUES + "." + KEY_READ_IT + "=" + read, null, null, null,
	         DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " ASC");
	      return cursor;
  }
    
  /**
   * Return a Cursor over the list of all issues marked as Read/Unread 
   * and Wish/Own
   * 
   * @return Cursor over all issues from the collection
   */
 public Cursor fetchAllIssuesReadUnreadWishOwn(String read, String wish) {
  	
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")");
	      Cursor cursor = builder.query(mDb, new String[] { DATABASE_TABLE_ISSUES + "." + KEY_ID,
	        KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " AS \'volume_name\'", KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        DATABASE_TABLE_ISSUES + "." + KEY_NAME + " AS \'issue_name\'", KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, DATABASE_TABLE_ISSUES + "." + KEY_COVERS_THUMB},
	         DATABASE_TABLE_ISSUES + "." + KEY_READ_IT + "=" + read + " AND " 
	         + DATABASE_TABLE_ISSUES + "." + KEY_WISH_LIST + "=" + wish, null, null, null,
	         DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " ASC");
	      return cursor;
 }
 
    public Cursor fetchAllIssuesWishOwn(String query, String wish, String pull) {
    	
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")");
	      // The term is wrapped for substring matching. % and _ inside query still act as
	      // wildcards, and an empty query matches every non-null name or description. SQLite's
	      // LIKE ignores ASCII case by default.
	      String likeQuery = "%" + query + "%";
	      // wish and pull are placed unquoted like numbers. The search term is bound separately
	      // for each of the three LIKE tests.
	      Cursor cursor = builder.query(mDb, new String[] { DATABASE_TABLE_ISSUES + "." + KEY_ID,
	        KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " AS \'volume_name\'", KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        DATABASE_TABLE_ISSUES + "." + KEY_NAME + " AS \'issue_name\'", KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, DATABASE_TABLE_ISSUES + "." + KEY_COVERS_THUMB},
	         DATABASE_TABLE_ISSUES + "." + KEY_WISH_LIST + "=" + wish 
	         + " AND ( " + DATABASE_TABLE_ISSUES + "." + KEY_NAME + " LIKE ? OR " +
	         DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " LIKE ? OR " +
	         DATABASE_TABLE_ISSUES + "." + KEY_ISSUE_DESCRIPTION + " LIKE ?"	+
	         " ) AND " + DATABASE_TABLE_ISSUES + "." + KEY_PULL_LIST  + "=" + pull + " ",
	         new String[] { likeQuery, likeQuery, likeQuery }, null, null, DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " ASC");
	      return cursor;
    }
    
	/**
	 * Creates a List of Issues for a tag; "All", "Read" and "Unread" are
	 * handled as specific tags
	 * 
	 * @return List <Issues> of issues from database matching the tag
	 * 
	 */
	public List<Issues> get_ListOfAllIsuesByTag(String tag_name, String query, String wish, String pull) {

		List<Issues> listIssues = new ArrayList<Issues>();
		Cursor mC; 		
		int issue_id;
		String issue_number;
		String name;
		String volumeName;
		boolean read;
		String thumb_uri;
		String publisher;
		
		Issues newIssue;
		
		// "All", "Read" and "Unread" are matched before the tag table is consulted, so a stored
		// issue tag with one of these names is never looked up by name. Only the "All" branch
		// applies query and pull.
		if (tag_name.equals("All")) mC = fetchAllIssuesWishOwn(query, wish, pull);
		else if (tag_name.equals("Read")) mC = fetchAllIssuesReadUnreadWishOwn("1",wish);
		else if (tag_name.equals("Unread")) mC = fetchAllIssuesReadUnreadWishOwn("0",wish);
		else mC = fetchIssuesFromTag(tag_name, wish); 
			
			// All four cursors expose the issue_name and volume_name aliases and the other columns
			// read below. A new branch must return the same column names, or getColumnIndexOrThrow
			// throws.
			for (int i = 0; i < mC.getCount(); i++) {

				mC.move(1);
				
				issue_id = mC.getInt(mC
						.getColumnIndexOrThrow(KEY_ID));
				
				// For better Sorting
				try{
					issue_number = Float.toString(Float.parseFloat(mC.getString(mC
						.getColumnIndexOrThrow(KEY_ISSUE_NUMBER))));
						if (issue_number.endsWith(".0")) issue_number = issue_number.replace(".0", "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
					issue_number = mC.getString(mC
						.getColumnIndexOrThrow(KEY_ISSUE_NUMBER));
				}

				if (mC.getString(mC
						.getColumnIndexOrThrow(KEY_READ_IT)).equals("1")) {
					read = true;
				} else
					read = false;
				name = mC.getString(mC
						.getColumnIndexOrThrow("issue_name"));
				volumeName = mC.getString(mC
						.getColumnIndexOrThrow("volume_name"));
				thumb_uri = mC.getString(mC
						.getColumnIndexOrThrow(KEY_COVERS_THUMB));
				publisher = mC.getString(mC
						.getColumnIndexOrThrow(KEY_PUBLISHER));
				
				newIssue = new Issues();
				newIssue.setId(issue_id);
				newIssue.setNumber(issue_number);
				newIssue.setName(name);
				newIssue.setVolumeName(volumeName);
				newIssue.setRead(read);
				newIssue.setCover(thumb_uri);
				newIssue.setPublisher(publisher);
	    		listIssues.add(newIssue);
			}
			return listIssues;
		}    
	
    
    public Cursor exportAllIssuesFromVolume(long volume_id) {
	 
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")");
	      // Neither name column has an alias, so their result columns are told apart by position.
	      // The positions are 0 publisher, 1 volume name, 2 start year, 3 issue number and 4 issue
	      // name.
	      Cursor cursor = builder.query(mDb, new String[] { KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME, KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        		DATABASE_TABLE_ISSUES + "." + KEY_NAME, KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT},
	         DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + volume_id, null, null, null,
	         "CAST(" + KEY_ISSUE_NUMBER + " AS INTEGER) ASC");
	      return cursor;
	    }

    public Cursor exportAllIssues() {
    	 
	      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	      builder.setTables(DATABASE_TABLE_ISSUES + " LEFT OUTER JOIN " + DATABASE_TABLE_VOLUMES + " ON ("
	    		  + DATABASE_TABLE_ISSUES + "." + KEY_VOLUME_ID + "=" + DATABASE_TABLE_VOLUMES + "." + KEY_ID + ")");
	      Cursor cursor = builder.query(mDb, new String[] { KEY_PUBLISHER, DATABASE_TABLE_VOLUMES + "." + KEY_NAME, KEY_START_YEAR, KEY_ISSUE_NUMBER, 
	        		DATABASE_TABLE_ISSUES + "." + KEY_NAME, KEY_PUBLISH_DATE, KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT},
	         null, null, null, null,
	         DATABASE_TABLE_VOLUMES + "." + KEY_NAME + " ASC");
	      return cursor;
	    }
    
    /**
     * Matches read_it equal to "0" only, so NULL or empty values are not counted as unread.
     */
    public Cursor fetchAllUnreadIssuesFromVolume(long volume_id){

    	return mDb.query(DATABASE_TABLE_ISSUES, new String[] { KEY_ID,
                KEY_ISSUE_DESCRIPTION, KEY_COVERS, KEY_COVERS_URL, KEY_ISSUE_NUMBER,
                KEY_NAME, KEY_CREDITS, KEY_PUBLISH_DATE, KEY_SITE_URL, KEY_VOLUME_ID, 
                KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, KEY_COVERS_THUMB},
                "(" + KEY_VOLUME_ID + "=" + volume_id + " AND " +  KEY_READ_IT + " = 0 )", 
                null, null, null, "CAST(" + KEY_ISSUE_NUMBER + " AS INTEGER) ASC");
    }

    /**
     * Return a Cursor positioned at the volume that matches the given id
     * 
     * @param volume_id id of volume to retrieve
     * @return Cursor positioned to matching volume, if found
     * @throws SQLException if volume could not be found/retrieved
     */
    public Cursor fetchVolume(long volume_id) throws SQLException {

        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE_VOLUMES, new String[] {
                        KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, KEY_COVERS_URL, 
                        KEY_LIST_ISSUES, KEY_NAME, KEY_PUBLISHER, KEY_SITE_URL, 
                        KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES, KEY_ID, KEY_ACTIVE}, KEY_ID + "=" + volume_id,
                        null, null, null, null, null);
        // A missing id gives an empty cursor. moveToFirst then returns false, and reads from the
        // cursor throw.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    
    /**
     * Return a Cursor positioned at the issue that matches the given id
     * 
     * @param issue_id id of issue to retrieve
     * @return Cursor positioned to matching issue, if found
     * @throws SQLException if issue could not be found/retrieved
     */
    public Cursor fetchIssue(long issue_id) throws SQLException {

        // This projection has no image_thumb column but does include barcode_number, unlike the
        // list queries.
        Cursor mCursor =

                mDb.query(DATABASE_TABLE_ISSUES, new String[] { KEY_ID,
                        KEY_ISSUE_DESCRIPTION, KEY_COVERS, KEY_COVERS_URL, KEY_ISSUE_NUMBER,
                        KEY_NAME, KEY_CREDITS, KEY_PUBLISH_DATE, KEY_SITE_URL, KEY_VOLUME_ID, 
                        KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT, KEY_BARDCODE_NUMBER}, KEY_ID + "=" + issue_id,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Sets the cover for issue
     */
    public void setIssueCover(long rowId, String cover, String thumb) {

        ContentValues args = new ContentValues();
        args.put(KEY_COVERS, cover);
        args.put(KEY_COVERS_THUMB, thumb);
        
        mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + rowId, null);
    }
    
    /** Sets or Updates the cover for Volume
     */
    public void setVolumeCover(long rowId, String cover, String thumb) {

        ContentValues args = new ContentValues();
        args.put(KEY_COVERS, cover);
        args.put(KEY_COVERS_THUMB, thumb);
        
        mDb.update(DATABASE_TABLE_VOLUMES, args, KEY_ID + "=" + rowId, null);
    }
    
    public int checkVolume(long volume_id){
    	
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_VOLUMES, new String[] {
                        KEY_ID, KEY_COUNT_ISSUES, KEY_LAST_UPDATE, KEY_COVERS, 
                        KEY_LIST_ISSUES, KEY_NAME, KEY_PUBLISHER, KEY_SITE_URL, 
                        KEY_START_YEAR, KEY_FAVORITE, KEY_YOUR_ISSUES}, KEY_ID + "=" + volume_id,
                        null, null, null, null, null);

		// _id is the primary key, so the count is 0 or 1 and works as an existence test.
		int totalRows = mC.getCount();
		return totalRows;
    }
    
    public int getVolumesQty(){
    	
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_VOLUMES, new String[] {
                        KEY_ID }, null,
                        null, null, null, null, null);

		// distinct has no effect on a primary-key column, so this is the number of volume rows.
		int totalRows = mC.getCount();
		return totalRows;
    }
    
    public int fetchAllIssuesFromVolumeQty(long volume_id) {

        Cursor mC =
        
        		mDb.query(DATABASE_TABLE_ISSUES, new String[] { KEY_ID,
                KEY_ISSUE_DESCRIPTION, KEY_COVERS, KEY_COVERS_URL, KEY_ISSUE_NUMBER,
                KEY_NAME, KEY_CREDITS, KEY_PUBLISH_DATE, KEY_SITE_URL, KEY_VOLUME_ID, 
                KEY_WISH_LIST, KEY_OWN_IT, KEY_PRICE, KEY_FORMAT, KEY_READ_IT},
                KEY_VOLUME_ID + "=" + volume_id, null, null, null, null);
        	
        		// Counts every issue of the volume, owned and wish list alike.
        		int totalRows = mC.getCount();
		        return totalRows;
    }
    
    public int getIssuesQty(){
    	
		Cursor mC =mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_ID }, null,
                        null, null, null, null, null);

		int totalRows = mC.getCount();
		return totalRows;
    }
    
    public int getIssuesReadQty(){
    	
		// read_it is a text column. Compared with the bare literal 1, SQLite gives the literal
		// text affinity, so rows holding "1" match. The same holds for the other "=1" and "=0"
		// filters on text columns here.
		Cursor mC =mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_ID }, "read_it=1",
                        null, null, null, null, null);

		int totalRows = mC.getCount();
		return totalRows;
    }
    
    public int getIssuesWishListQty(){
    	
		Cursor mC =mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_ID }, "wish_list=1",
                        null, null, null, null, null);

		int totalRows = mC.getCount();
		return totalRows;
    }
    
    public int getIssuesWishListQtyFromVolume(long volume_id) {

		Cursor mC =
		
				mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
				        KEY_ID }, KEY_WISH_LIST + "=1" + " AND " + KEY_VOLUME_ID + "=" + volume_id,
				        null, null, null, null, null);
				
				// Counts only the issues of this volume whose wish_list is "1".
				int totalRows = mC.getCount();
				return totalRows;
    }
    
    /**
     * Sets issue as Read or Unread and returns true if it has been setting as Read
     */
    public boolean setReadIssue(long issue_id) {

        ContentValues args = new ContentValues();
        boolean result;
        
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_READ_IT }, KEY_ID + "=" + issue_id,
                        null, null, null, null, null);
		        
        if (mC != null) {
            mC.moveToFirst();
        }
        // Any stored value other than "1", including "0" or empty text, flips to "1". If the id
        // has no row, the cursor is empty and getString throws.
        if (mC.getString(mC
				.getColumnIndexOrThrow(KEY_READ_IT)).equals("1")) {
        	args.put(KEY_READ_IT, "0");
        	mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        	result = false;
        		
        }else{
        	args.put(KEY_READ_IT, "1");
        	mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        	result = true;
        }
        return result;
    }
    
    /**
     * Sets issue on the Pull List and returns true
     */
    public boolean setPullListIssue(long issue_id) {

        ContentValues args = new ContentValues();
        
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_PULL_LIST }, KEY_ID + "=" + issue_id,
                        null, null, null, null, null);
		        
        if (mC != null) {
            mC.moveToFirst();
        }
        	// pull_list becomes "1" whatever it held. The method returns true even when no row has
        	// that id.
        	args.put(KEY_PULL_LIST, "1");
        	mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        	
        return true;
    }
    
    /**
     * Remove all issues from the Pull List
     */
    public boolean removeAllPullList() {

        ContentValues args = new ContentValues();
        
        args.put(KEY_PULL_LIST, "0");
        // A null where clause updates every issue row.
        mDb.update(DATABASE_TABLE_ISSUES, args, null, null);
        return true;
    }
    
    /**
     * Remove issue from the Pull List
     */
    public boolean removePullListIssue(long issue_id) {

        ContentValues args = new ContentValues();
        
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_PULL_LIST }, KEY_ID + "=" + issue_id,
                        null, null, null, null, null);
		        
        if (mC != null) {
            mC.moveToFirst();
        }
        // pull_list becomes "0" whatever it held. The result is true regardless of the number of
        // rows updated.
        args.put(KEY_PULL_LIST, "0");
        mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        return true;
    }
    
    
    /** Set issue as owned or Wanted and returns true if it has been setting as owned
     * 
     */
    public boolean setOwnIt(long issue_id) {

        ContentValues args = new ContentValues();
        boolean result;
        
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_OWN_IT }, KEY_ID + "=" + issue_id,
                        null, null, null, null, null);
		        
        if (mC != null) {
            mC.moveToFirst();
        }
        // own_it and wish_list are always written together in opposite states, so after this call
        // an issue is either owned or wanted. Any own_it value other than "1" counts as not owned.
        if (mC.getString(mC
				.getColumnIndexOrThrow(KEY_OWN_IT)).equals("1")) {
        	args.put(KEY_OWN_IT, "0");
        	args.put(KEY_WISH_LIST, "1");
        	mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        	result = false;
        		
        }else {
        	args.put(KEY_OWN_IT, "1");
        	args.put(KEY_WISH_LIST, "0");
        	mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        	result = true;
        }
        return result;
    }
    
    /**
     * Sets format as digital or print
     */
    public boolean setIssueFormat(long issue_id) {

        ContentValues args = new ContentValues();
        boolean result;
        
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_ISSUES, new String[] {
                        KEY_FORMAT }, KEY_ID + "=" + issue_id,
                        null, null, null, null, null);
		        
        if (mC != null) {
            mC.moveToFirst();
        }
        // Same toggle as setReadIssue: "1" becomes "0", anything else becomes "1", and the return
        // value is the new state.
        if (mC.getString(mC
				.getColumnIndexOrThrow(KEY_FORMAT)).equals("1")) {
        	args.put(KEY_FORMAT, "0");
        	mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        	result = false;
        		
        }else {
        	args.put(KEY_FORMAT, "1");
        	mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        	result = true;
        }
        return result;
    }
    
    /**
     * Sets the value of issue
     */
    public boolean setIssueValue(long issue_id, String value) {

        ContentValues args = new ContentValues();
        args.put(KEY_PRICE, value);
        
        mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        return true;
    }
    
    /**
     * Sets the barcode reference to issue
     */
    public boolean setIssueBarcodeNumber(long issue_id, long value) {

        ContentValues args = new ContentValues();
        args.put(KEY_BARDCODE_NUMBER, value);
        
        mDb.update(DATABASE_TABLE_ISSUES, args, KEY_ID + "=" + issue_id, null);
        return true;
    }
    
    
    /** Toggles volume as favorite and returns true if it has been setting as fav
     * 
     */
    public boolean setVolumeFav(long volume_id) {

        ContentValues args = new ContentValues();
        boolean result;
        
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_VOLUMES, new String[] {
                        KEY_FAVORITE }, KEY_ID + "=" + volume_id,
                        null, null, null, null, null);
		        
        if (mC != null) {
            mC.moveToFirst();
        }
        // Same toggle for favorite, stored as the text "0" or "1".
        if (mC.getString(mC
				.getColumnIndexOrThrow(KEY_FAVORITE)).equals("1")) {
        	args.put(KEY_FAVORITE, "0");
        	mDb.update(DATABASE_TABLE_VOLUMES, args, KEY_ID + "=" + volume_id, null);
        	result = false;
        		
        }else{
        	args.put(KEY_FAVORITE, "1");
        	mDb.update(DATABASE_TABLE_VOLUMES, args, KEY_ID + "=" + volume_id, null);
        	result = true;
        }
        return result;
    }

    /** Set volume as active or not and returns true if it has been setting as active
     * 
     */
    public boolean setVolumeActive(long volume_id) {

        ContentValues args = new ContentValues();
        boolean result;
        
		Cursor mC =

                mDb.query(true, DATABASE_TABLE_VOLUMES, new String[] {
                        KEY_ACTIVE }, KEY_ID + "=" + volume_id,
                        null, null, null, null, null);
		        
        if (mC != null) {
            mC.moveToFirst();
        }
        // active is read as an integer and written back as 0 or 1, matching its integer column.
        // The other toggles in this class store text.
        if (mC.getInt(mC
				.getColumnIndexOrThrow(KEY_ACTIVE)) == 1) {
        	args.put(KEY_ACTIVE, 0);
        	mDb.update(DATABASE_TABLE_VOLUMES, args, KEY_ID + "=" + volume_id, null);
        	result = false;
        		
        }else{
        	args.put(KEY_ACTIVE, 1);
        	mDb.update(DATABASE_TABLE_VOLUMES, args, KEY_ID + "=" + volume_id, null);
        	result = true;
        }
        return result;
    }
    
    /**** Sets all issues on wish list as owned
     * 
     */
    public boolean setAllOwnIt() {

        // Applies the same own/wish pairing as setOwnIt to every wish-list issue at once. The
        // return value is always true, whatever number of rows changed.
        ContentValues args = new ContentValues();
        
        args.put(KEY_OWN_IT, "1");
        args.put(KEY_WISH_LIST, "0");
        // The where clause is the expression wish_list + 0, so only rows whose wish_list reads as
        // a nonzero number are updated. "1" gives 1 and matches; "0" gives 0 and NULL gives NULL,
        // and neither matches.
        mDb.update(DATABASE_TABLE_ISSUES, args, KEY_WISH_LIST + " + 0", null);
        return true;
    }
}
