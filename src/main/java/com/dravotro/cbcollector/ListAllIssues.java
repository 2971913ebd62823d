/*
 * Shows one stored volume's header and its issue list, and adds chosen issues to the local
 * collection. onCreate takes the volume id from the launching intent, fills the header and list
 * from the database row, and onResume rebuilds the list each time the screen returns. Row taps and
 * the overflow menu open dialogs through showDialog and onCreateDialog, and their buttons start
 * background tasks. Those tasks fetch issue JSON through ComicsWebAdapter, insert rows, save cover
 * images to external storage and then recount the volume's own issues. resultList is shared state,
 * read by list position from dialogs and tasks, and the preference flags "wifi", "readit" and
 * "ownit" steer every add.
 */
package com.dravotro.cbcollector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ListActivity, so setListAdapter and getListView act on the list in the issues_add_main layout,
 * and onListItemClick receives its taps.
 */
public class ListAllIssues extends ListActivity {

	ListView lv;
	
	/**
	 * Name of the SharedPreferences file read for the "wifi", "readit" and "ownit" flags.
	 */
	public static final String PREFS_NAME = "CBC_PrefsFile";
	
	/**
	 * One map per issue with the keys name, number and id, in list order, so a list position is
	 * also an index here; fillIssueData replaces it with a new list on each call.
	 */
	List<HashMap<String,String>> resultList;
	/**
	 * Built over resultList, so getCount() equals resultList's size and serves as the loop bound
	 * wherever the rows are scanned.
	 */
	SimpleAdapter resultListAdapter;
	
	/**
	 * Kept as fields because the background tasks push percentages into them while they are
	 * showing.
	 */
	private ProgressDialog progDialogAll;
	private ProgressDialog progDialogRange;
	
	private CollectorDbAdapter mDbHelper;
	/**
	 * Shared by fillIssueData and fillVolumeData; each call overwrites it with a new cursor from
	 * fetchVolume.
	 */
	private Cursor mC;
	
	private TextView txtName;
	private TextView txtYear;
	private ImageView imgCover;
	private TextView txtPublisher;
	private TextView txtIssues;
	
	/**
	 * Read from the "id" intent extra; _volume_id is the same number as a string, handed to the
	 * web adapter and parsed back with Long.parseLong for the recount.
	 */
	private int volume_id;
	private String _volume_id;
	/**
	 * Set on each row tap and read once, as an index into resultList, when the add-issue dialog is
	 * built.
	 */
	private int row_selected_id;
	
	private SharedPreferences settings;
	
	private ComicsWebAdapter comicsWA;
	
	private EditText txtVolume;
	private Button btnAddRange;
	private Button btnAddRangeCancel;
	/**
	 * Assigned each time the range dialog is built; the Add button's listener reads them when it
	 * is pressed.
	 */
	private EditText txtRangeFrom;
	private EditText txtRangeTo;
	
	private PowerManager pm;
	/**
	 * Partial wake lock that keeps the CPU running during the add-all and add-range tasks; each
	 * task acquires it in onPreExecute and releases it in onPostExecute.
	 */
	private PowerManager.WakeLock wl;
	
	/**
	 * Placeholder cover URI, stored as the full cover when an issue is inserted and returned by
	 * downloadImageToFile whenever no file could be written.
	 */
	Uri defaultImg = Uri.parse("android.resource://com.dravotro.cbcollector/2130837634");
	
	/**
	 * Used as both cover URLs when an issue's JSON has no usable image object; it is downloaded
	 * like any other cover URL.
	 */
	String defaultImgUrl = "http://covers.example/images/dummy_cover.png";
	
	// Dialogs' IDs
	static final int DIALOG_LOADING_ISSUES = 0;
	static final int DIALOG_ADD_ISSUE = 1;
	static final int DIALOG_ADDING_ISSUE = 2;
	static final int DIALOG_ADDING_VOLUME = 3;
	static final int DIALOG_OVERFLOW_MENU = 4;
	/**
	 * Each id is passed to showDialog and removeDialog; showDialog reuses the dialog built for an
	 * id until removeDialog discards it, so a dialog that shows row data must be removed to show
	 * the next row.
	 */
	static final int DIALOG_ADD_ALL_ISSUES = 5;
	static final int DIALOG_ADD_RANGE_ISSUES = 6;
	static final int DIALOG_ADD_ALL_PROGRESS = 7;
	static final int DIALOG_SET_ADD_ISSUE = 8;
	static final int DIALOG_ADD_RANGE_PROGRESS = 9;
	
	/**
	 * The labels are also the keys that the menu's click listener compares with equals, so a
	 * changed label needs the same change there.
	 */
	final CharSequence[] overflowMenuItems = {"Add All", "Add Range", "Add Issue #"};
	
	/**
	 * Saved list scroll state, kept from onRestoreInstanceState until onResume applies it to the
	 * rebuilt list.
	 */
	private Parcelable mListState = null;
	private static final String LIST_STATE = "listState";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issues_add_main);
		
		comicsWA = new ComicsWebAdapter(this);
		
     	final int wakeFlags = PowerManager.PARTIAL_WAKE_LOCK;
     	pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
     	// Created here but held only while a bulk add task runs.
     	wl = pm.newWakeLock(wakeFlags, "My Tag");
		
     	settings = getSharedPreferences(PREFS_NAME, 0);
     	
		txtName = (TextView) findViewById(R.id.issues_add_main_name);
		txtYear = (TextView) findViewById(R.id.issues_add_main_year);
		imgCover = (ImageView) findViewById(R.id.issues_add_main_cover);
		txtPublisher = (TextView) findViewById(R.id.issues_add_main_publisher);
		txtIssues = (TextView) findViewById(R.id.issues_add_main_issues);
		
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, and getInt gives 0 when "id" is
		// missing, so the caller must supply "id".
		volume_id = extras.getInt("id");
		_volume_id = Integer.toString(volume_id);
		
		mDbHelper = new CollectorDbAdapter(this);
	    mDbHelper.open();
	    
		fillVolumeData(volume_id);
		// onResume runs after onCreate and calls fillIssueData again, so on first start the list
		// is built twice.
		fillIssueData(volume_id);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
	    super.onRestoreInstanceState(state);
	    mListState = state.getParcelable(LIST_STATE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mDbHelper.open();
		
		// The list is rebuilt first so that issues added while the screen was away appear, and
		// then the saved scroll state is applied to the new adapter.
		fillIssueData(volume_id);
		
	    if (mListState != null)
	        getListView().onRestoreInstanceState(mListState);
	    // Cleared so that a later resume without a saved state does not scroll back to an old
	    // position.
	    mListState = null;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
	    super.onSaveInstanceState(state);
	    mListState = getListView().onSaveInstanceState();
	    state.putParcelable(LIST_STATE, mListState);
	}
	
	/**
	 * Builds the list from the "issues" column of the volume row, which holds a JSON array of
	 * issue objects. If parsing fails partway, the rows parsed so far stay in resultList and are
	 * still shown.
	 */
	private void fillIssueData(int volume_id){
		mC = mDbHelper.fetchVolume(volume_id);
		startManagingCursor(mC);
		
		String[] from={"name","number"};
		int[] to={R.id.issues_add_list_name, R.id.issues_add_list_number};
		
		resultList = new ArrayList<HashMap<String,String>>();
		
		JSONArray jsonIssuesVolumeArray;
		
		try {
			jsonIssuesVolumeArray = new JSONArray(mC.getString(mC.getColumnIndexOrThrow("issues")));
			JSONObject json_data;
			for(int i=0;i<jsonIssuesVolumeArray.length();i++){
		    	json_data = jsonIssuesVolumeArray.getJSONObject(i);
		    	HashMap<String,String> resultItem = new HashMap<String,String>();
		    	String issue_number;
				try {
					// Normalises the number so that equal values compare alike: "3" becomes "3.0"
					// and then "3", and "3.50" becomes "3.5". A value that does not parse, such as
					// "1/2", is kept as it came.
					issue_number = Float.toString(Float.parseFloat(json_data.getString("issue_number")));
					// Strip out hanging .0's
					if(issue_number.endsWith(".0")){
						issue_number = issue_number.replace(".0", "");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					issue_number = json_data.getString("issue_number");
				}

			    resultItem.put("name", json_data.getString("name"));
			    resultItem.put("number", issue_number);
			    // The "id" key is not shown in the row, but the add dialogs and tasks need it to
			    // fetch the issue.
			    resultItem.put("id", json_data.getString("id"));
		    	resultList.add(resultItem);
		    }
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data "+e.toString());
		}

		resultListAdapter = new SimpleAdapter(this, resultList, R.layout.issues_add_row, from, to);
		
		setListAdapter(resultListAdapter);
		
		stopManagingCursor(mC);
	}
	
	/**
	 * Fills the header from the name, start_year, image, publisher and count_of_issues columns;
	 * the image column holds a URI string given straight to the ImageView.
	 */
	private void fillVolumeData(int volume_id){
		mC = mDbHelper.fetchVolume(volume_id);
		txtName.setText(mC.getString(mC.getColumnIndexOrThrow("name")));
		txtYear.setText(mC.getString(mC.getColumnIndexOrThrow("start_year")));
		imgCover.setImageURI(Uri.parse(mC.getString(mC.getColumnIndexOrThrow("image"))));
		txtPublisher.setText(mC.getString(mC.getColumnIndexOrThrow("publisher")));
		txtIssues.setText(mC.getString(mC.getColumnIndexOrThrow("count_of_issues")));
		mC.close();
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);		
		// SimpleAdapter reports each row's position as its id, so this value is also the row's
		// index in resultList.
		row_selected_id = (int)id;
		
		// Signal Add Dialog
		ListAllIssues.this.showDialog(DIALOG_ADD_ISSUE);
	}
	
	/**
	 * When the "wifi" flag is set, the menu opens only while Wi-Fi is connected; otherwise it
	 * opens on any connection.
	 */
	public void showOverflowMenu(View view){
		if(settings.getBoolean("wifi", false)){
			if(isConnected(this)){
				showDialog(DIALOG_OVERFLOW_MENU);
			}else{
				Toast.makeText(this, "No WiFi connection available", Toast.LENGTH_SHORT).show();
			}
		}else{
			showDialog(DIALOG_OVERFLOW_MENU);
		}
	}
	
	/**
	 * Checks only the Wi-Fi network. A missing ConnectivityManager or NetworkInfo gives false.
	 */
	private static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager == null ? null:connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo == null ? false:networkInfo.isConnected();
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
			// Overflow menu options
			case DIALOG_OVERFLOW_MENU:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setItems(overflowMenuItems, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int item){
						// Matches the tapped label rather than its index, so reordering
						// overflowMenuItems needs no change here.
						if(overflowMenuItems[item].equals("Add All")){
							showDialog(DIALOG_ADD_ALL_ISSUES);
						}
						if(overflowMenuItems[item].equals("Add Range")){
							showDialog(DIALOG_ADD_RANGE_ISSUES);
						}
						if(overflowMenuItems[item].equals("Add Issue #")){
							showDialog(DIALOG_SET_ADD_ISSUE);
						}
					}
				});
				
				dialog = builder.create();
				return dialog;
			// Confirm Add All Issues
			case DIALOG_ADD_ALL_ISSUES:
				AlertDialog.Builder builder_all = new AlertDialog.Builder(this);
				builder_all.setMessage("Add all issues to your collection? \nNote: It may take a while to download all those covers.")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // Removes the confirmation first so it is not reused, then starts
				        	   // the add-all task, which shows its own progress dialog.
				        	   removeDialog(DIALOG_ADD_ALL_ISSUES);
				        	   // Add All Issues to collection
			                   new AddAllIssuesToDB().execute();
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				                removeDialog(DIALOG_SET_ADD_ISSUE);
				           }
				       });
				AlertDialog alert_all = builder_all.create();
				return alert_all;
				
			case DIALOG_ADDING_ISSUE:
				// Spinner shown by AddIssueToDB while it fetches one issue and removed in its
				// onPostExecute.
				ProgressDialog progDialog2 = new ProgressDialog(this);
				progDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDialog2.setMessage("Adding Issue to Collection...");
				return progDialog2;
				
			case DIALOG_ADD_ISSUE:
				HashMap<String,String> aux = new HashMap<String,String>();
				// Reads the tapped row at build time; both buttons call removeDialog, so the next
				// tap builds a new dialog for its own row.
				aux = resultList.get(row_selected_id);
				
				final String issue_number = aux.get("number");  
				final String issue_name = aux.get("name");
				final String issue_id = aux.get("id");
				
				AlertDialog.Builder builder_add = new AlertDialog.Builder(this);
				builder_add.setMessage("Add \n#"+issue_number+"\n"+issue_name+"\nto your collection?")
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   removeDialog(DIALOG_ADD_ISSUE);
				        	   
				        	   // The Wi-Fi rule is checked again here because a row tap, unlike
				        	   // the overflow menu, has not passed through showOverflowMenu.
				        	   if(settings.getBoolean("wifi", false)){
								   if(isConnected(ListAllIssues.this)){
									   // Add
									   new AddIssueToDB().execute(issue_id);
								   }else{
									   Toast.makeText(ListAllIssues.this, "No WiFi connection available", Toast.LENGTH_SHORT).show();
								   }
							   }else{
								   // Add
								   new AddIssueToDB().execute(issue_id);
							   }
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				                removeDialog(DIALOG_ADD_ISSUE);
				           }
				       });
				AlertDialog alert = builder_add.create();
				return alert;
				
			// Select Issues Range to Add
			case DIALOG_ADD_RANGE_ISSUES:
				// Custom dialog from select_range_main whose two fields give the inclusive bounds
				// of issue numbers to add.
				dialog = new Dialog(this);
				dialog.setContentView(R.layout.select_range_main);
				dialog.setTitle("Add Range");
				
				txtRangeFrom = (EditText) dialog.findViewById(R.id.select_range_txt_from);
				txtRangeTo = (EditText) dialog.findViewById(R.id.select_range_txt_to);
				
				btnAddRange = (Button) dialog.findViewById(R.id.select_range_btn_add);
				btnAddRange.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						try {
							// Both fields are parsed; an empty or non-numeric field throws
							// NumberFormatException and shows "Invalid Number Format". Bounds 5
							// and 2 fail validateRange and show "Invalid Range". The dialog stays
							// open while the task runs and is removed in
							// AddRangeIssuesToDB.onPostExecute.
							if(validateRange(Float.parseFloat(txtRangeFrom.getText().toString()),Float.parseFloat(txtRangeTo.getText().toString()))){
								 new AddRangeIssuesToDB().execute(
										 Float.parseFloat(txtRangeFrom.getText().toString()),
										 Float.parseFloat(txtRangeTo.getText().toString()));
							}else{
								Toast.makeText(ListAllIssues.this, "Invalid Range", Toast.LENGTH_LONG).show();
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							Toast.makeText(ListAllIssues.this, "Invalid Number Format", Toast.LENGTH_LONG).show();
						}
					}
				});
				
				btnAddRangeCancel = (Button) dialog.findViewById(R.id.select_range_btn_cancel);
				btnAddRangeCancel.setOnClickListener(new View.OnClickListener() {	
					public void onClick(View v) {
						// Removed rather than dismissed, so the next Add Range builds it again
						// with empty fields.
						removeDialog(DIALOG_ADD_RANGE_ISSUES);
					}
				});
				
				return dialog;
				
			// Progress Dialog All
			case DIALOG_ADD_ALL_PROGRESS:
				// The default maximum is 100, so the tasks write percentages into it.
				progDialogAll = new ProgressDialog(this);
				progDialogAll.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialogAll.setProgress(0);
				progDialogAll.setMessage("Adding All Issues...");
				return progDialogAll;
				
			case DIALOG_SET_ADD_ISSUE:
				// Set an EditText view to get user input 
				final EditText input = new EditText(this);
				// The phone input type brings up a numeric keypad.
				input.setInputType(InputType.TYPE_CLASS_PHONE);

				AlertDialog.Builder builder_set = new AlertDialog.Builder(this);
				builder_set.setView(input)
				       .setMessage("Issue # to add to collection:")
				       .setCancelable(false)
				       .setPositiveButton("Add", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   removeDialog(DIALOG_ADD_ISSUE);
				        	   
				        	   // Starts AddIssueToDB for each row whose stored number equals the
				        	   // typed text exactly. Typing "7" matches a row shown as "7", but
				        	   // "07" or "7.0" match nothing and nothing happens. Two rows with
				        	   // the same number start two tasks. No Wi-Fi check runs here; the
				        	   // check ran when the overflow menu opened.
				        	   int items = resultListAdapter.getCount();
				        	   for(int i=0; i<items; i++){
				        		   HashMap<String,String> aux = new HashMap<String,String>();
				        		   aux = resultList.get(i);
				        		   if(input.getText().toString().equals(aux.get("number"))){
				        			   // Add
				        			   new AddIssueToDB().execute(aux.get("id"));
				        		   }
				        	   }
				           }
				       })
				       .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				                removeDialog(DIALOG_SET_ADD_ISSUE);
				           }
				       });
				
				AlertDialog alert_set = builder_set.create();
				return alert_set;
			
			// Progress Dialog Range
			case DIALOG_ADD_RANGE_PROGRESS:
				// Range progress, filled by AddRangeIssuesToDB with a share of the numeric span it
				// has passed.
				progDialogRange = new ProgressDialog(this);
				progDialogRange.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progDialogRange.setProgress(0);
				progDialogRange.setMessage("Adding range of issues...");
				return progDialogRange;
				
			default:
				return null;
		}
	}
	
	// Functions & Classes
	public boolean validateRange(float x, float y){
		if(x>y){
			return false;
		}else{
			boolean x_valid = false;
			boolean y_valid = false;

			HashMap<String,String> aux = new HashMap<String,String>();
			
			int items = resultListAdapter.getCount();
     	   	for(int i=0; i<items; i++){
     	   		aux = resultList.get(i);
     	   		// A number that does not parse, such as "1/2", matches neither end.
     	   		try {
     	   			if(x == Float.parseFloat(aux.get("number"))){
     	   				x_valid = true;
     	   			}
     	   		} catch (NumberFormatException e) { }
     	   	}
     	   	for(int i=0; i<items; i++){
     	   		aux = resultList.get(i);
     	   		try {
     	   			if(y == Float.parseFloat(aux.get("number"))){
     	   				y_valid = true;
     	   			}
     	   		} catch (NumberFormatException e) { }
     	   	}
     	   	
     	   	if(x_valid && y_valid){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * Adds one issue by id: the network calls run in doInBackground, and onPostExecute parses the
	 * reply, inserts the row, starts SavePosters for the covers and recounts the volume's issues
	 * on the UI thread.
	 */
	private class AddIssueToDB extends AsyncTask<String, Void, String> {
		
	     protected void onPreExecute() { 
	         // Creating an issue
	    	 ListAllIssues.this.showDialog(DIALOG_ADDING_ISSUE);
	     }

	     protected String doInBackground(String... issue_id) {
	    	 String jsonIssue = null;
			try {
				// On IOException the reply stays null, and onPostExecute turns that into a
				// JSONException, so no row is inserted.
				jsonIssue = comicsWA.fetchIssue(issue_id[0].toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Send volume trend to server
			try {
				// Sent after the fetch whether or not it succeeded, using the header texts shown
				// for the volume.
				comicsWA.sendVolumeTrend(_volume_id, txtName.getText().toString(), txtYear.getText().toString(), txtPublisher.getText().toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	 
	    	 return jsonIssue;
	     }

	     protected void onPostExecute(String result) { 
	    	 ListAllIssues.this.removeDialog(DIALOG_ADDING_ISSUE);
	    	 
	    	 String issue_id;
	    	 String volume_id;
	    	 String cover_url;
	    	 String cover_thumb_url;
	    	 
	    	 try{
	     	   	JSONObject json_data;
	     	   	// A missing reply goes to the same catch as malformed JSON, which skips the insert
	     	   	// and the cover download but not the recount below.
	     	   	if(result == null) throw new JSONException("No reply");
				json_data = new JSONObject(result);
				JSONObject json_volume = new JSONObject(json_data.getString("volume"));
				issue_id = json_data.getString("id");
				volume_id = json_volume.getString("id");
				
				// If the issue has no usable image object, both cover URLs fall back to
				// defaultImgUrl and the insert still goes ahead.
				try{
					JSONObject json_cover = new JSONObject(json_data.getString("image"));
					cover_url = json_cover.getString("super_url");
					cover_thumb_url = json_cover.getString("thumb_url");
				} catch (Exception e) {
					Log.e("CBC_ListAllIssues", "Error Poster "+e.toString());
					cover_url = defaultImgUrl;
					cover_thumb_url = defaultImgUrl;
				}
				
				String read_it_settings;
				if(settings.getBoolean("readit", false)){
					read_it_settings = "1";
				}else{
					read_it_settings = "0";
				}
				
				String own_it_settings;
				String wish_list_settings;
				// "ownit" places each new issue either in the owned set ("1","0") or on the wish
				// list ("0","1"), never both; "readit" is set on its own.
				if(settings.getBoolean("ownit", false)){
					own_it_settings = "1";
					wish_list_settings = "0";
				}else{
					own_it_settings = "0";
					wish_list_settings = "1";
				}
					
			   	// The full cover is first stored as defaultImg and the thumbnail as its remote
			   	// URL; SavePosters later replaces both with local file URIs or defaultImg.
			   	mDbHelper.insertIssue(Integer.parseInt(json_data.getString("id")),
			   					json_data.getString("date_last_updated"),
			   					json_data.getString("description"),
			   					defaultImg.toString(),
			   					cover_thumb_url,
			   					json_data.getString("issue_number"),
			   					json_data.getString("name"),
			   					json_data.getString("person_credits"),
			   					json_data.getString("cover_date"),
			   					json_data.getString("site_detail_url"),
			   					volume_id,
			   					wish_list_settings,
			   					own_it_settings,
			   					"0.00",
			   					"0",
			   					read_it_settings);
			   	
			   	// The order is id, full cover URL, file-name prefix and thumbnail URL. The prefix
			   	// gives the file names "issue_<id>.jpg" and "issue_<id>_thumb.jpg" and picks the
			   	// issue table in SavePosters.
			   	String [] params = {issue_id, cover_url, "issue_", cover_thumb_url};
				new SavePosters().execute(params);
	    	} catch(JSONException e){
	    		Log.e("log_tag", "Error parsing data "+e.toString());
	    	}
	    	
	    	// Store volume count of your issues
	    	int yourIssues = mDbHelper.fetchAllIssuesFromVolumeQty(Long.parseLong(_volume_id));
	    	mDbHelper.updateVolumeYourIssues(Long.parseLong(_volume_id), Integer.toString(yourIssues));
	     }
	     
	}
	
	/**
	 * Downloads both covers in the background and records their local URIs. It expects four
	 * strings, in the order that AddIssueToDB builds them, and params[0] must parse as a long or
	 * the task throws.
	 */
	private class SavePosters extends AsyncTask<String, Void, Integer> {

		protected Integer doInBackground(String... params) {
			String uriPoster;
			// Any exception from a download falls back to the bundled default image for that size.
			try{
				uriPoster = downloadImageToFile(params[1], params[2]+params[0]+".jpg", "covers");
			} catch (Exception e) {
				e.printStackTrace();
				uriPoster = defaultImg.toString();
			}
			
			String uriPosterThumb;
			try{
				uriPosterThumb = downloadImageToFile(params[3], params[2]+params[0]+"_thumb.jpg", "covers");
			} catch (Exception e) {
				e.printStackTrace();
				uriPosterThumb = defaultImg.toString();
			}
			
			// The prefix "issue_" sends the paths to the issue's row; any other prefix sends them
			// to the volume whose id is params[0].
			if(params[2].equals("issue_")){
				// Store Issue's FilePath
				mDbHelper.setIssueCover(Long.parseLong(params[0]), uriPoster, uriPosterThumb);
			}else{
				// Store Volume's FilePath
				mDbHelper.setVolumeCover(Long.parseLong(params[0]), uriPoster, uriPosterThumb);
			}
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		}
	}
	
	/**
	 * Adds every listed issue in one background pass, in list order. For each one it fetches,
	 * inserts, downloads both covers on this same thread, records the covers and sends the volume
	 * trend. A failed fetch or parse skips only that issue.
	 */
	private class AddAllIssuesToDB extends AsyncTask<Void, Void, Integer> {
		
	     protected void onPreExecute() {
	    	 wl.acquire();
	    	 ListAllIssues.this.showDialog(DIALOG_ADD_ALL_PROGRESS);
	     }

	     /**
	      * With an empty list the loop does not run and the task returns 0, though onPostExecute
	      * still shows its toast.
	      */
	     protected Integer doInBackground(Void... params) {
	    	 int items = resultListAdapter.getCount();
	    	 
	    	 for(int i=0; i<items; i++){
	    		 HashMap<String,String> aux = new HashMap<String,String>();
	    		 aux = resultList.get(i);
	    		 String issue_id = aux.get("id");
	    		 
	    		 String jsonIssue = null;
	    		 try {
	    			 jsonIssue = comicsWA.fetchIssue(issue_id);
	    		 } catch (IOException e) {
	    			 e.printStackTrace();
	    		 }
	    		 
	    		// Add to DB
				try {
					if(jsonIssue == null) throw new JSONException("No reply");
					JSONObject json_data = new JSONObject(jsonIssue);
					JSONObject json_volume = new JSONObject(json_data.getString("volume"));
					issue_id = json_data.getString("id");
					String volume_id = json_volume.getString("id");
					
					String cover_url;
					String cover_thumb_url;
					try{
						JSONObject json_cover = new JSONObject(json_data.getString("image"));
						cover_url = json_cover.getString("super_url");
						cover_thumb_url = json_cover.getString("thumb_url");
					} catch (Exception e) {
						Log.e("CBC_ListAllIssues", "Error Poster "+e.toString());
						cover_url = defaultImgUrl;
						cover_thumb_url = defaultImgUrl;
					}
					
					String read_it_settings;
					if(settings.getBoolean("readit", false)){
						read_it_settings = "1";
					}else{
						read_it_settings = "0";
					}
					
					String own_it_settings;
					String wish_list_settings;
					if(settings.getBoolean("ownit", false)){
						own_it_settings = "1";
						wish_list_settings = "0";
					}else{
						own_it_settings = "0";
						wish_list_settings = "1";
					}
					
				   	mDbHelper.insertIssue(Integer.parseInt(json_data.getString("id")),
				   							json_data.getString("date_last_updated"),
				   							json_data.getString("description"),
				   							defaultImg.toString(),
				   							cover_thumb_url,
				   							json_data.getString("issue_number"),
				   							json_data.getString("name"),
				   							json_data.getString("person_credits"),
				   							json_data.getString("cover_date"),
				   							json_data.getString("site_detail_url"),
				   							volume_id,
				   							wish_list_settings,
				   							own_it_settings,
				   							"0.00",
				   							"0",
				   							read_it_settings);
				   	
				   	// Cover files are downloaded here directly rather than through SavePosters, so
				   	// each issue's files are written before the next fetch begins.
				   	String uriPoster = downloadImageToFile(cover_url, "issue_"+issue_id+".jpg", "covers");
					String uriPosterThumb = downloadImageToFile(cover_thumb_url, "issue_"+issue_id+"_thumb.jpg", "covers");
					
					mDbHelper.setIssueCover(Long.parseLong(issue_id), uriPoster, uriPosterThumb);
		    	} catch(JSONException e){
		    		Log.e("log_tag", "Error parsing data "+e.toString());
		    	}
				
				// Update Dialog Progress
				progDialogAll.setProgress((int) (((float) i/items)*100));
				
				// Send volume trend to server
				try {
					// Sent once for every issue in the loop.
					comicsWA.sendVolumeTrend(_volume_id, txtName.getText().toString(), txtYear.getText().toString(), txtPublisher.getText().toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	 }
	    	 
	    	 return items;
	     }

	     /**
	      * Runs on the UI thread after the loop; it releases the wake lock acquired in
	      * onPreExecute and recounts the volume's issues.
	      */
	     protected void onPostExecute(Integer result) {
	    	wl.release();
	    	ListAllIssues.this.removeDialog(DIALOG_ADD_ALL_PROGRESS);
	    	Toast.makeText(ListAllIssues.this, "All issues added to collection", Toast.LENGTH_LONG).show();
	    	
	    	// Store volume count of your issues
	    	int yourIssues = mDbHelper.fetchAllIssuesFromVolumeQty(Long.parseLong(_volume_id));
	    	mDbHelper.updateVolumeYourIssues(Long.parseLong(_volume_id), Integer.toString(yourIssues));
	     }
	     
	}
	
	/**
	 * Adds every listed issue whose numeric number lies between params[0] and params[1] inclusive,
	 * in the same steps as AddAllIssuesToDB, and returns how many rows fell in the range.
	 */
	private class AddRangeIssuesToDB extends AsyncTask<Float, Void, Integer> {
		
	     protected void onPreExecute() {
	    	 wl.acquire();
	    	 ListAllIssues.this.showDialog(DIALOG_ADD_RANGE_PROGRESS);
	     }

	     protected Integer doInBackground(Float... params) {
	    	 int items = resultListAdapter.getCount();
	    	 int items_range = 0;
	    	 for(int i=0; i<items; i++){
	    		 HashMap<String,String> aux = new HashMap<String,String>();
	    		 aux = resultList.get(i);
	    		 String issue_id = aux.get("id");
	    		 
	    		 String jsonIssue = null;
	    		 // Both bounds are inclusive. A number that does not parse, such as "1/2", is skipped.
	    		 float issue_number;
	    		 try {
	    			 issue_number = Float.parseFloat(aux.get("number"));
	    		 } catch (NumberFormatException e) {
	    			 continue;
	    		 }
	    		 float issue_x = params[0];
	    		 float issue_y = params[1];
	    		 
	    		 if(issue_number >= issue_x && issue_number <= issue_y){
	    			 // The count grows before the fetch, so a row whose fetch or insert fails is
	    			 // still counted and reported in the toast.
	    			 items_range++;
	    			 
	    			 try {
		    			 jsonIssue = comicsWA.fetchIssue(issue_id);
		    		 } catch (IOException e) {
		    			 e.printStackTrace();
		    		 }
		    		 
		    		// Add to DB
					try {
						if(jsonIssue == null) throw new JSONException("No reply");
						JSONObject json_data = new JSONObject(jsonIssue);
						JSONObject json_volume = new JSONObject(json_data.getString("volume"));
						issue_id = json_data.getString("id");
						String volume_id = json_volume.getString("id");
						
						String cover_url;
						String cover_thumb_url;
						try{
							JSONObject json_cover = new JSONObject(json_data.getString("image"));
							cover_url = json_cover.getString("super_url");
							cover_thumb_url = json_cover.getString("thumb_url");
						} catch (Exception e) {
							Log.e("CBC_ListAllIssues", "Error Poster "+e.toString());
							cover_url = defaultImgUrl;
							cover_thumb_url = defaultImgUrl;
						}
						
						String read_it_settings;
						if(settings.getBoolean("readit", false)){
							read_it_settings = "1";
						}else{
							read_it_settings = "0";
						}
						
						String own_it_settings;
						String wish_list_settings;
						if(settings.getBoolean("ownit", false)){
							own_it_settings = "1";
							wish_list_settings = "0";
						}else{
							own_it_settings = "0";
							wish_list_settings = "1";
						}
						
					   	mDbHelper.insertIssue(Integer.parseInt(json_data.getString("id")),
					   							json_data.getString("date_last_updated"),
					   							json_data.getString("description"),
					   							defaultImg.toString(),
					   							cover_thumb_url,
					   							json_data.getString("issue_number"),
					   							json_data.getString("name"),
					   							json_data.getString("person_credits"),
					   							json_data.getString("cover_date"),
					   							json_data.getString("site_detail_url"),
					   							volume_id,
					   							wish_list_settings,
					   							own_it_settings,
					   							"0.00",
					   							"0",
					   							read_it_settings);
					   	
					   	String uriPoster = downloadImageToFile(cover_url, "issue_"+issue_id+".jpg", "covers");
						String uriPosterThumb = downloadImageToFile(cover_thumb_url, "issue_"+issue_id+"_thumb.jpg", "covers");
						
						mDbHelper.setIssueCover(Long.parseLong(issue_id), uriPoster, uriPosterThumb);
			    	} catch(JSONException e){
			    		Log.e("log_tag", "Error parsing data "+e.toString());
			    	}
					
					// Update Dialog Progress
					progDialogRange.setProgress((int) (((float) items_range/(issue_y-issue_x))*100));
					
					try {
						comicsWA.sendVolumeTrend(_volume_id, txtName.getText().toString(), txtYear.getText().toString(), txtPublisher.getText().toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
	    		 }
	    	 }
	    	 
	    	 return items_range;
	     }

	     protected void onPostExecute(Integer result) {
	    	wl.release();
	    	ListAllIssues.this.removeDialog(DIALOG_ADD_RANGE_PROGRESS);
	    	// Also removes the range dialog, which stayed open while the task ran, so the next Add
	    	// Range starts with empty fields.
	    	ListAllIssues.this.removeDialog(DIALOG_ADD_RANGE_ISSUES);
	    	Toast.makeText(ListAllIssues.this, result.toString()+ " issues added to collection", Toast.LENGTH_LONG).show();
	    	
	    	// Store volume count of your issues
	    	int yourIssues = mDbHelper.fetchAllIssuesFromVolumeQty(Long.parseLong(_volume_id));
	    	mDbHelper.updateVolumeYourIssues(Long.parseLong(_volume_id), Integer.toString(yourIssues));
	     }
	     
	}
	
	// Download the image and save into Local Storage File
	public String downloadImageToFile(String imgUrl, String fileName, String saveFolder){
		Bitmap bitmap = null;
		OutputStream outStream = null;
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		String softwareFolder = getResources().getString(R.string.software_folder);
		
		// Files go to <external storage>/<software_folder>/<saveFolder>/<fileName>. This method
		// does not create the folders, so a missing one surfaces as FileNotFoundException, is
		// logged and gives the default image URI, as a failed download does.
		File file = new File(extStorageDirectory+"/"+softwareFolder+"/"+saveFolder+"/", fileName);
		
		BitmapFactory.Options bmOptions;
	    bmOptions = new BitmapFactory.Options();
	    // A sample size of 1 keeps the full resolution.
	    bmOptions.inSampleSize = 1;
 		
 		try {
 			// OpenHttpConnection returns null for a non-200 reply or a connection error, and a
 			// stream that does not decode gives a null bitmap; either keeps the default image.
 			InputStream in = OpenHttpConnection(imgUrl);
 			bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
 			if(in != null) in.close();
 		} catch (IOException e1) {
 			e1.printStackTrace();
 			Log.e("dw_img", "Error parsing data "+e1.toString());
 		}
 		if(bitmap == null) return defaultImg.toString();
 		
 		try {
 			outStream = new FileOutputStream(file);
 			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
 			outStream.flush();
 			outStream.close();
 		} catch (FileNotFoundException e) {
 			e.printStackTrace();
 			Log.e("dw_img", "Error parsing data "+e.toString());
 			return defaultImg.toString();
 		} catch (IOException e) {
 			e.printStackTrace();
 			Log.e("dw_img", "Error parsing data "+e.toString());
 		}
 		
 		return Uri.fromFile(file).toString();
	}
	
	/**
	 * Returns the body stream only for a 200 reply. A malformed URL throws MalformedURLException
	 * to the caller; any error after the connection is opened, including a non-HTTP URL that fails
	 * the cast, is logged and gives null.
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException{
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("dw_img", "Error parsing data "+ex.toString());
		}
		return inputStream;
	}
}
