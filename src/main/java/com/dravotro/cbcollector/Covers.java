package com.dravotro.cbcollector;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * One cover of an issue, mirroring a cover row. New objects default to alias "A" and name
 * "Regular". Each database method creates and opens a fresh adapter and stores it in mDbHelper,
 * replacing the previous one.
 */
public class Covers {
	public int _id, issueID;
	public String alias = "A";
	public String name = "Regular";
	public String artist;
	public String coverURL;
	public String coverURI;
	public boolean signed;
	private CollectorDbAdapter mDbHelper;
	

	/**
	 * @return the _id
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * @param _id the _id to set
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * @return the issueID
	 */
	public int getIssueID() {
		return issueID;
	}

	/**
	 * @param issueID the issueID to set
	 */
	public void setIssueID(int issueID) {
		this.issueID = issueID;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/*
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/*
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the artist
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * @param artist the artist to set
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * @return the coverURL
	 */
	public String getCoverURL() {
		return coverURL;
	}

	/**
	 * @param coverURL the coverURL to set
	 */
	public void setCoverURL(String coverURL) {
		this.coverURL = coverURL;
	}

	/**
	 * @return the coverURI
	 */
	public String getCoverURI() {
		return coverURI;
	}

	/**
	 * @param coverURI the coverURI to set
	 */
	public void setCoverURI(String coverURI) {
		this.coverURI = coverURI;
	}

	/**
	 * @return the signed
	 */
	public boolean isSigned() {
		return signed;
	}

	/**
	 * @param signed the signed to set
	 */
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
	
	/**
	 * Inserts the cover row first, so its generated id can name the copied file. Then it copies
	 * the file at cover_URI to external storage and updates the row to point at the copy. Returns
	 * false when external storage is not writable or anything throws. A failure after the insert
	 * leaves the inserted row in place.
	 */
	public boolean newCover(int issue_id, String cover_URL, URI cover_URI, Context mCtx)
	{
	    boolean success;

	    try {
	        File sd = Environment.getExternalStorageDirectory();
	        Environment.getDataDirectory();

	        if (sd.canWrite()) {
	        	success = true;
	          	mDbHelper = new CollectorDbAdapter(mCtx);
		    	// Open the Data Base
		    	mDbHelper.open();
	            FileChannel src = null;
	            FileChannel dst = null;
		    	try {
		    	
		    	long coverID = mDbHelper.insertCover(issue_id, this.alias, this.name, cover_URL, cover_URI.toString());
		    	
	            // java.io.File collapses the doubled slashes. For example, coverID 12 gives
	            // <sd>/ComicBooksCollector/covers/cover_12.jpg.
	            String coverPath = "//ComicBooksCollector//covers//cover_"+coverID+".jpg";
	            File coverFile = new File(sd, coverPath);

	            src = new FileInputStream(cover_URI.getPath()).getChannel();
	            dst = new FileOutputStream(coverFile).getChannel();
	            dst.transferFrom(src, 0, src.size());
	            src.close();
	            dst.close();
	            
	            // This update writes an empty artist and signed 0 along with the new file URI.
	            mDbHelper.updateCover(issue_id, (int) coverID, this.alias, this.name, "", 0, 
	            		Uri.fromFile(coverFile).toString(), cover_URL, 0);
		    	} finally {
		    		// Closed on failure too; closing a closed channel does nothing.
		    		mDbHelper.close();
		    		if (src != null) src.close();
		    		if (dst != null) dst.close();
		    	}
	        }else{
	        	success = false;
	        }
	    } catch (Exception e) {
	    	success = false;
	    }

	    return success;
	}
	
	/**
	 * Builds one Covers per row of the issue. A row that throws is logged and left out, so the
	 * list can be shorter than the cursor.
	 */
	public List<Covers> getListCover(int issue_id, Context mCtx){
		ArrayList<Covers> allCovers = new ArrayList<Covers>();
		
          	mDbHelper = new CollectorDbAdapter(mCtx);
	    	// Open the Data Base
	    	mDbHelper.open();
	    	Cursor mC = mDbHelper.fecthCoversFromIssue(issue_id);
	    		
	    	// Read every cover row of the issue
		    for (int i = 0; i < mC.getCount(); ++i) {
		      try {
		    	// A new cursor starts before the first row, so move(1) on the first pass lands on
		    	// row 0.
		    	mC.move(1);
		        	Covers aCover = new Covers();
		        
		        	// Add all cover data into the cover object
		        	aCover.setIssueID(issue_id);
		        	aCover.set_id(mC.getInt(mC.getColumnIndexOrThrow("_id")));
		        	aCover.setName(mC.getString(mC.getColumnIndexOrThrow("cover_name")));
		        	aCover.setAlias(mC.getString(mC.getColumnIndexOrThrow("cover_alias")));
		        	aCover.setArtist(mC.getString(mC.getColumnIndexOrThrow("cover_artist")));
		        	aCover.setCoverURI(mC.getString(mC.getColumnIndexOrThrow("cover_uri")));
		        	aCover.setCoverURL(mC.getString(mC.getColumnIndexOrThrow("cover_url")));
		        	
		        	// Only 1 counts as signed. Any other stored value reads as false.
		        	if(mC.getInt(mC.getColumnIndexOrThrow("cover_signed")) == 1){
		        		aCover.setSigned(true);
		        	}else{
		        		aCover.setSigned(false);
		        	}

		        	// Add the cover object into the list
		        	allCovers.add(aCover);
		      } catch (Exception e) {
		        Log.e("CBC_ListVolumes", "Error listing volume: " + e.toString());
		      }
		    }
		    mC.close();
		    mDbHelper.close();
		    
		    return allCovers;
	}
	
	/**
	 * Returns the open cursor, so the caller is responsible for closing it.
	 */
	public Cursor getCursorCovers(int issue_id, Context mCtx){
		Cursor mC;
		
    	mDbHelper = new CollectorDbAdapter(mCtx);
    	// Open the Data Base
    	mDbHelper.open();
    	mC = mDbHelper.fecthCoversFromIssue(issue_id);
    	
    	return mC;
	}
	
	/**
	 * Assumes the id exists. On an empty cursor moveToFirst returns false and the first getInt
	 * throws.
	 */
	public Covers getCoverByID(long cover_id, Context mCtx){
		Covers aCover = new Covers();
		
    	mDbHelper = new CollectorDbAdapter(mCtx);
    	// Open the Data Base
    	mDbHelper.open();
    	Cursor mC = mDbHelper.fecthVariantCover(cover_id);
    	
    	mC.moveToFirst();
    	
    	// Add all cover data into the cover object
    	aCover.setIssueID(mC.getInt(mC.getColumnIndexOrThrow("issue_id")));
    	aCover.set_id(mC.getInt(mC.getColumnIndexOrThrow("_id")));
    	aCover.setName(mC.getString(mC.getColumnIndexOrThrow("cover_name")));
    	aCover.setAlias(mC.getString(mC.getColumnIndexOrThrow("cover_alias")));
    	aCover.setArtist(mC.getString(mC.getColumnIndexOrThrow("cover_artist")));
    	aCover.setCoverURI(mC.getString(mC.getColumnIndexOrThrow("cover_uri")));
    	aCover.setCoverURL(mC.getString(mC.getColumnIndexOrThrow("cover_url")));
    	
    	if(mC.getInt(mC.getColumnIndexOrThrow("cover_signed")) == 1){
    		aCover.setSigned(true);
    	}else{
    		aCover.setSigned(false);
    	}
    	mC.close();
    	mDbHelper.close();

    	return aCover;
	}
	
	/**
	 * Writes every field of aCover back to its row, with signed stored as 1 or 0.
	 */
	public void updateCover(Covers aCover, Context mCtx){
    	mDbHelper = new CollectorDbAdapter(mCtx);
    	// Open the Data Base
    	mDbHelper.open();
    	int signed;
    	
    	if(aCover.signed){
    		signed = 1;
    	}else{
    		signed = 0;
    	}
    	
    	mDbHelper.updateCover(aCover.issueID, aCover._id, aCover.alias, 
    			aCover.name, aCover.artist, signed, aCover.coverURI, aCover.coverURL, 0);	
    	mDbHelper.close();
	}
	
	public void deleteCover(long cover_id, Context mCtx){
    	mDbHelper = new CollectorDbAdapter(mCtx);
    	// Open the Data Base
    	mDbHelper.open();

    	mDbHelper.deleteVariantCover(cover_id);	
    	mDbHelper.close();
	}
}
