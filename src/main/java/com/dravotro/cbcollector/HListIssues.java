/*
 * Shows one volume's details and its issues in a horizontal list, using a database helper that is
 * opened in onCreate and shared by every method here. onCreate reads the volume id from the
 * intent, fills the volume text fields, then turns each issue row into a map of strings for a
 * SimpleAdapter. For issues whose stored image is still the default, an AsyncTask downloads the
 * cover, writes it as a file on external storage, and stores that file's URI through the same
 * helper. downloadImageToFile and OpenHttpConnection do the network and file work and fall back to
 * the default image URI when no picture can be fetched or written.
 */
package com.dravotro.cbcollector;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import au.com.bytecode.opencsv.CSVWriter;

import com.devsmart.android.ui.HorizontalListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HListIssues extends Activity {
	private TextView txtName;
	private TextView txtYear;
	private TextView txtPublisher;
	private TextView txtIssues;
	private EditText txtVolume;
	private int volume_id;
    private CollectorDbAdapter mDbHelper;
    private Cursor mComicsCursor;
    private CSVWriter csvWriter;
    private ComicsWebAdapter comicsWA;
    public static final int THUMBNAIL_WIDTH = 105;
    public static final int THUMBNAIL_HEIGHT = 70;
    static final int DIALOG_ADD_ISSUE = 1;
    static final int DIALOG_LOADING_ISSUES = 0;
    static final int DIALOG_ADDING_ISSUE = 2;
    static final int DIALOG_ADDING_VOLUME = 3;
    /**
     * Compared as a string with each issue's stored image to decide whether its thumbnail still
     * has to be downloaded, and returned by downloadImageToFile whenever no image is fetched or
     * the file cannot be opened.
     */
    Uri defaultImg = Uri.parse("android.resource://com.dravotro.cbcollector/2130837634");
	/**
	 * readIssue and unreadIssue are the two icon URIs chosen per row from the read_it column.
	 */
	Uri readIssue = Uri.parse("android.resource://com.dravotro.cbcollector/2130837666");
	Uri unreadIssue = Uri.parse("android.resource://com.dravotro.cbcollector/2130837673");
    private static final String LIST_STATE = "listState";
    private Parcelable mListState = null;
    List<HashMap<String, String>> resultList;
    SimpleAdapter resultListAdapter;
    ListView lv;
    
    // Sample texts for the test adapter
    private static String[] dataObjects = new String[] { "Text #1", "Text #2", "Text #3", "fsdf", "sfsdfsdf", "kljlkj" };
    
    /**
     * Adapter over the fixed dataObjects texts: getCount is the array length, getItem is null and
     * getItemId is 0 for every position.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
    	
    	private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			AlertDialog.Builder builder = new AlertDialog.Builder(HListIssues.this);
    			builder.setMessage("hello from " + v);
    			builder.setPositiveButton("Cool", null);
    			builder.show();
    		}
    	};
    	
    	@Override
    	public int getCount() {
    		return dataObjects.length;
    	}
    	
    	@Override
    	public Object getItem(int position) {
    		return null;
    	}
    	
    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A new view is inflated on every call, and convertView is ignored.
    		View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.issues_hlist_item, null);
    		TextView title = (TextView) retval.findViewById(R.id.issues_hlist_name);
    		title.setText(dataObjects[position]);
    		return retval;
    	}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issues_hlist_main);
        comicsWA = new ComicsWebAdapter(this);
        
        txtName = (TextView) findViewById(R.id.issues_add_main_name);
        txtYear = (TextView) findViewById(R.id.issues_add_main_year);
        txtPublisher = (TextView) findViewById(R.id.issues_add_main_publisher);
        txtIssues = (TextView) findViewById(R.id.issues_add_main_issues);
        // Requires the starting intent to carry extras; a missing "id" key yields 0.
        volume_id = getIntent().getExtras().getInt("id");

        mDbHelper = new CollectorDbAdapter(this);
        // Open the Data Base
        mDbHelper.open();

	    // Volume data is filled first; fillVolumeData closes the cursor field before fillIssueData
	    // assigns a new cursor to it.
	    this.fillVolumeData(volume_id);
	    this.fillIssueData(volume_id);
    }
    
    /**
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        mListState = state.getParcelable(LIST_STATE);
    }
    
	/**
	 * Method to fill the issues list of the volume from DB
	 * 
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	private void fillIssueData(int volume_id) {
		// from and to pair up by position; the cover and read values are URI strings, which
		// SimpleAdapter loads into the image views with setImageURI.
		String[] from = new String[] { "name", "number", "cover", "read"};
		int[] to = new int[] { R.id.issues_hlist_name, R.id.issues_hlist_number, R.id.issues_hlist_cover, R.id.issues_hlist_img_read};
		
        resultList = new ArrayList<HashMap<String, String>>();
        
	    mComicsCursor = mDbHelper.fetchAllIssuesFromVolume(volume_id);
	    // The cursor starts before the first row and moves one row per pass, so a row that throws
	    // is logged and skipped without putting later rows out of step.
	    for (int i = 0; i < mComicsCursor.getCount(); ++i) {
	      try {
	    	mComicsCursor.move(1);
	          String issue_number;
	          HashMap<String, String> resultItem = new HashMap<String, String>();
	          
			  // Normalises the number through a float, for example "7" becomes "7.0" and then "7",
			  // while "7.5" stays as it is; text that does not parse throws, and the whole row is
			  // skipped.
			  issue_number = Float.toString(Float.parseFloat(mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("issue_number"))));
			  if (issue_number.endsWith(".0")) {
				  issue_number = issue_number.replace(".0", "");
			  }
			
			  // Only the string "1" counts as read; a null value throws and the row is skipped.
			  if(mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("read_it")).equals("1")){
				  resultItem.put("read", readIssue.toString());
			  }else{
				  resultItem.put("read", unreadIssue.toString());
			  }
			  resultItem.put("id", mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("_id")));
			  resultItem.put("name", mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("name")));
			  resultItem.put("number", issue_number);
	          
	          try{
	        	  String thumb_uri = mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("image"));
	        	  	  
	        	  // For a default image, a task is started with the id, image URL, file prefix and
	        	  // current image, in that order; this row gets no "cover" value now, and the list
	        	  // is not changed when the task ends.
	        	  if(thumb_uri.equals(defaultImg.toString())){	        	  	  
	        	  		new SaveCoverThumb().execute(
	        	  				mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("_id")),
	        	  				mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("image_url")),
	        	  				"issue_",
	        	  				mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("image")));	
	        	  }else{
	        		  resultItem.put("cover", mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("image")));
	        	  }
	          }catch(Exception ex){
	        	  Log.e("CBC_ListIssues", "Error showing thumb cover issues: " + ex.toString());
	        	  resultItem.put("cover", defaultImg.toString());
	          }
	          
			  resultList.add(resultItem);
	        
	      } catch (Exception e) {
	        Log.e("CBC_ListIssues", "Error listing issues: " + e.toString());
	      }
	    }
	    
	    // Rows that failed are missing from resultList, so the adapter can hold fewer items than
	    // the cursor has rows.
	    resultListAdapter = new SimpleAdapter(this, resultList, R.layout.issues_hlist_item, from, to);
	    
	    HorizontalListView listview = (HorizontalListView) findViewById(R.id.listview);
	    listview.setAdapter(resultListAdapter);
	    
	    // The cursor is left on its first row and removed from activity management.
	    mComicsCursor.moveToFirst();
        stopManagingCursor(mComicsCursor);
	}
	
	/**
	 * Params: [0] row id, [1] image URL, [2] file prefix, [3] current image. The prefix "issue_"
	 * picks the issue table and anything else the volume table; for example, id 42 with "issue_"
	 * gives the file "issue_42_thumb.jpg" in the covers folder. The database write runs on the
	 * background thread through the activity's shared helper, and the result is always 0.
	 */
	private class SaveCoverThumb extends AsyncTask<String, Void, Integer> {
		
        @Override
        protected Integer doInBackground(String... params) {
        	// Set basic data to retrieve the cover from web service url file
    		String uriPosterThumb;
    		
    		uriPosterThumb = downloadImageToFile(params[1],params[2]+
        			params[0]+"_thumb"+".jpg","covers");
        	// Insert the cover thumb value into the DB
    		if(params[2].equals("issue_")){
    			mDbHelper.setIssueCover(Long.parseLong(params[0]), params[3], uriPosterThumb);
    		}else{
    			mDbHelper.setVolumeCover(Long.parseLong(params[0]), params[3], uriPosterThumb);
    		}
           
            return 0;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        }
    }
	
	/**
	 * Method to download the image based in the URL of the image and store it
	 * into the SD card inside the defined software folder inside the defined
	 * path folder.
	 * 
	 * @param imgUrl: image URL
	 * @param fileName: the file name
	 * @param saveFolder: folder where to save the file
	 * @return String: file URI
	 */
	public String downloadImageToFile(String imgUrl, String fileName,
			String saveFolder) {
	    // replace to appropriate URL encoding
	    String imgUrlEncoded = imgUrl.replace(" ", "%20");
	    BitmapFactory.Options bmOptions;
	    bmOptions = new BitmapFactory.Options();
	    // A sample size of 1 decodes the image at full resolution.
	    bmOptions.inSampleSize = 1;
	    // load the bitmap using options
	    Bitmap bm = null;
	    String root = Environment.getExternalStorageDirectory().toString();
	    String software_folder = getResources().getString(R.string.software_folder);
	    // The path is external storage root, then the software folder string, then saveFolder,
	    // then fileName; no folders are created here.
	    File file = new File(root + "/" + software_folder +"/" + saveFolder + "/", fileName);
	    // download bitmap and save it into the specified file
	    try {
	            // A malformed URL or a failed openConnection throws before OpenHttpConnection's
	            // own try, so it reaches the catch below.
	            InputStream in = OpenHttpConnection(imgUrlEncoded);
	            bm = BitmapFactory.decodeStream(in, null, bmOptions);
	            if (in != null) in.close();
	    } catch (IOException e1) {
	            e1.printStackTrace();
	            Log.e("dw_img", "Error parsing data " + e1.toString());
	    }
	    // No reply, a non-200 reply or data that does not decode keeps the default image.
	    if (bm == null) return defaultImg.toString();

	    try {
	        OutputStream outStream = new FileOutputStream(file);
	        // The quality value is ignored for PNG, which is lossless.
	        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	        outStream.flush();
	        outStream.close();
	    } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            Log.e("dw_img", "Error parsing data " + e.toString());
	            return defaultImg.toString();
	    } catch (IOException e) {
	            // A failure while compressing, flushing or closing falls through, and the file URI
	            // is still returned.
	            e.printStackTrace();
	            Log.e("dw_img", "Error parsing data " + e.toString());
	    }
	    
	    // A folder or file that cannot be created gives the default image URI; otherwise the URI of
	    // the target file is returned, and callers store it as is.
	    return Uri.fromFile(file).toString();
	}
	
	/**
	 * Create a connection with the web service passing a specified URL
	 * 
	 * @param strURL: the url of the web service
	 * @return InputStream with the output
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException{
		 InputStream inputStream = null;
		 URL url = new URL(strURL);
		   
		 // openConnection does not contact the server yet; connect() below does.
		 URLConnection conn = url.openConnection();

		 try {
		    // A non-HTTP URL makes this cast throw; that is caught below, and null is returned.
		    HttpURLConnection httpConn = (HttpURLConnection) conn;
		    httpConn.setRequestMethod("GET");    
	     httpConn.connect();
		    // A stream is returned only for a 200 reply; any other status returns null.
		    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		    	inputStream = httpConn.getInputStream();
		    }
		 } catch (Exception ex) {
		      ex.printStackTrace(); 
		      Log.e("dw_img", "Error parsing data "+ex.toString()); 
		 }
		 
		 return inputStream;
	}

	private void fillVolumeData(int volume_id) {
	    // The cursor is read as returned by fetchVolume, with no move, and is closed once the four
	    // text fields are set.
	    mComicsCursor = mDbHelper.fetchVolume(volume_id);
	
	    txtName.setText(mComicsCursor.
	    		getString(mComicsCursor.
	    				getColumnIndexOrThrow("name")));
	    txtYear.setText(mComicsCursor.
	    		getString(mComicsCursor.
	    				getColumnIndexOrThrow("start_year")));
	    txtPublisher.setText(mComicsCursor.
	    		getString(mComicsCursor.
	    				getColumnIndexOrThrow("publisher")));
	    txtIssues.setText(mComicsCursor.
	    		getString(mComicsCursor.
	    				getColumnIndexOrThrow("count_of_issues")));
	    mComicsCursor.close();
	}
	
	public void showOverflowMenu(View v) {
	}
}
