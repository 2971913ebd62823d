/*
 * Lets the user choose issues of one comic volume and add them to a local collection database. On
 * creation it shows the volume header passed in the intent extras and runs a background search.
 * The search reply becomes resultList, a list of maps with name, number, id and cover_uri that
 * backs the ListView. Scrolling starts preview tasks that fetch covers for visible rows still
 * showing the default image. A row click, the single-number entry, a checked range or the add-all
 * action fetch each issue's JSON, insert it with flags taken from shared preferences, download its
 * covers, request its volume when the database lacks it, and then recount the volume's stored
 * issues.
 */
package com.dravotro.cbcollector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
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

// Issues > Search > List > Add
public class AddIssues extends ListActivity implements AbsListView.OnScrollListener {
	// Variables
	private CollectorDbAdapter mDbHelper;
	/**
	 * List position of the last clicked row; onCreateDialog reads it to build the confirmation for
	 * that issue.
	 */
	private int row_selected_id;
	private String _volume_id;
	/**
	 * Web client shared by the background tasks for searches, issue and volume fetches, cover
	 * lookups and trend reports.
	 */
	private ComicsWebAdapter comicsWA;
	private PowerManager pm;
	/**
	 * Partial wake lock held by the range and add-all tasks from onPreExecute to onPostExecute, so
	 * the CPU keeps running through their long download loops.
	 */
	private PowerManager.WakeLock wl;
	/**
	 * Kept as fields so the add-all and range tasks can push progress into the dialogs that
	 * onCreateDialog creates.
	 */
	private ProgressDialog progDialogAll;
	private ProgressDialog progDialogRange;
	private SharedPreferences settings;
	public static final String PREFS_NAME = "CBC_PrefsFile";
	
	// UI Elements
	private TextView txtName;
	private TextView txtYear;
	private ImageView imgCover;
	private TextView txtPublisher;
	private TextView txtIssues;

	private Button btnAddRange;
	private Button btnAddRangeCancel;
	private EditText txtRangeFrom;
	private EditText txtRangeTo;

	// Array lists
	ListView lv;
	/**
	 * Null until the search reply arrives. Its positions match the ListView rows, which onScroll,
	 * the preview tasks and the dialogs rely on.
	 */
	List<HashMap<String, String>> resultList;
	SimpleAdapter resultListAdapter;
	/**
	 * Preview cover tasks started for the visible rows; onScroll and onPause cancel all of them
	 * and replace the list.
	 */
	List<SavePostersPreview> savePostersTaskList = new ArrayList<SavePostersPreview>();

	// Default cover image
	Uri defaultImg = Uri.parse("android.resource://com.dravotro.cbcollector/2130837634");
	/**
	 * Used as both the full and the thumbnail cover URL when an issue or volume reply has no
	 * readable image object. The defaultImg field above acts as a marker: a cover_uri equal to its
	 * string means the row's cover has not been loaded.
	 */
	String defaultImgUrl = "http://covers.example/images/dummy_cover.png";

	// Menu Items
	final CharSequence[] overflowMenuItems = new CharSequence[] { "Add All",
			"Add Range", "Add Issue #" };
	
	// On Activity Creation
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// _volume_id must be set before any add task runs, because each task recounts issues for
		// it. The header text views must be filled too, because trend reports read their text.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issues_add_main);
		comicsWA = new ComicsWebAdapter(this);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);	
		// The lock is only created here; acquire and release happen in the bulk add tasks.
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		settings = getSharedPreferences(PREFS_NAME, 0);
		// Load layout items
		txtName = (TextView) findViewById(R.id.issues_add_main_name);
		txtYear = (TextView) findViewById(R.id.issues_add_main_year);
		imgCover = (ImageView) findViewById(R.id.issues_add_main_cover);
		txtPublisher = (TextView) findViewById(R.id.issues_add_main_publisher);
		txtIssues = (TextView) findViewById(R.id.issues_add_main_issues);
		// Load info from previous activity
		Bundle extras = getIntent().getExtras();
		// Fill layout elements
		txtName.setText(extras.getCharSequence("name"));
		txtYear.setText(extras.getCharSequence("year"));
		// cover_uri arrives as a string URI; when it equals the default resource URI, the image
		// view is hidden further down.
		imgCover.setImageURI(Uri.parse((String) extras.getCharSequence("cover_uri")));
		txtPublisher.setText(extras.getCharSequence("publisher"));
		txtIssues.setText(extras.getCharSequence("issues"));
		_volume_id = extras.getCharSequence("id").toString();
		// Call for the issues from this volume
		new SearchIssuesFromVolume().execute(extras.getCharSequence("id").toString());
		// Connect to the database
		mDbHelper = new CollectorDbAdapter(this);
		// The database stays open for the activity's life and is used from both background and
		// main threads by the add tasks.
		mDbHelper.open();
		// Hide default cover image
		if(((String) extras.getCharSequence("cover_uri")).equals(defaultImg.toString())) {
			// GONE rather than INVISIBLE, so the header layout does not reserve space for a
			// missing cover.
			imgCover.setVisibility(View.GONE);
		}
		
		// Scroll change listener
		getListView().setOnScrollListener(this);
	}

	// ListActivity's onPause
	protected void onPause() {
		// Preview tasks hold list positions and write into resultList, so they are cancelled when
		// the activity leaves the foreground; onScroll starts new ones later.
		super.onPause();
		// Release the posters task if pressed back
		if (savePostersTaskList.size() > 0) {
			for (SavePostersPreview savePosterTask : savePostersTaskList) {
				savePosterTask.cancel(true);
			}
			savePostersTaskList = new ArrayList<SavePostersPreview>();
		}
	}

	// On Item Clicked from List
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// SimpleAdapter reports a row's position as its id, so the cast yields the index into
		// resultList.
		super.onListItemClick(l, v, position, id);
		// Assign to global variable to use outside
		row_selected_id = (int) id;
		// The dialog reads row_selected_id while it is being built, which is why the field must be
		// set first.
		showDialog(DIALOG_ADD_ISSUE);
	}

	// Overflow Menu onPress Listener
	public void showOverflowMenu(View v) {
		// First, check if we have wifi connection available
		if(settings.getBoolean("wifi", false)) {
			// With the "wifi" preference on, the menu opens only when a WiFi network is connected.
			// For example, on mobile data alone a toast is shown and nothing else happens.
			if(isConnected(this)) {
				showDialog(DIALOG_OVERFLOW_MENU);
			} else {
				Toast.makeText(this, "No WiFi connection available",Toast.LENGTH_SHORT).show();
			}
		} else {
			showDialog(DIALOG_OVERFLOW_MENU);
		}
	}
	// WiFi connection check
	private static boolean isConnected(Context context) {
		// Looks only at the WiFi network type; a missing connectivity service or absent WiFi info
		// both yield false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
		    networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		return networkInfo == null ? false : networkInfo.isConnected();
	}	

	// Dialog ID's
	static final int DIALOG_ADD_ISSUE = 1;
	/**
	 * Ids passed to showDialog and removeDialog; the Activity caches each created dialog by id
	 * until removeDialog drops it.
	 */
	static final int DIALOG_ADDING_ISSUE = 2;
	static final int DIALOG_ADDING_VOLUME = 3;
	static final int DIALOG_LOADING_ISSUES = 0;
	static final int DIALOG_OVERFLOW_MENU = 4;
	static final int DIALOG_ADD_ALL_ISSUES = 5;
	static final int DIALOG_ADD_RANGE_ISSUES = 6;
	static final int DIALOG_ADD_ALL_PROGRESS = 7;
	static final int DIALOG_SET_ADD_ISSUE = 8;
	static final int DIALOG_ADD_RANGE_PROGRESS = 9;

	// Pre-created Dialogs
	protected Dialog onCreateDialog(int id) {
		// Returns null for an unknown id. A cached dialog keeps the data it was first built with,
		// so the cases that depend on current data are removed after use.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOADING_ISSUES:
			ProgressDialog progDialog = new ProgressDialog(this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setMessage("Searching Issues...");
			dialog = progDialog;
			break;
		case DIALOG_ADDING_ISSUE:
			progDialog = new ProgressDialog(this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setMessage("Adding Issue to Collection...");
			dialog = progDialog;
			break;
		case DIALOG_ADDING_VOLUME:
			progDialog = new ProgressDialog(this);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setMessage("Adding Volume to Collection...");
			dialog = progDialog;
			break;
		case DIALOG_OVERFLOW_MENU:
			AlertDialog.Builder builderOverflow = new AlertDialog.Builder(this);
			builderOverflow.setItems(overflowMenuItems, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	// Matching is done on the label text, so renaming an entry in
			    	// overflowMenuItems needs the same change in these comparisons.
			    	if(overflowMenuItems[item].equals("Add All")) {
			    		showDialog(DIALOG_ADD_ALL_ISSUES);
			    	}
			    	if(overflowMenuItems[item].equals("Add Range")) {
			    		showDialog(DIALOG_ADD_RANGE_ISSUES);
			    	}
			    	if(overflowMenuItems[item].equals("Add Issue #")) {
			    		showDialog(DIALOG_SET_ADD_ISSUE);
			    	} 
			    }
			});
			dialog = builderOverflow.create();
			break;
		case DIALOG_ADD_ALL_ISSUES:
			AlertDialog.Builder builderAddAll = new AlertDialog.Builder(this);
			builderAddAll.setMessage("Add all issues to your collection? \nNote: It may take a while to download all those covers.")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			            	// Removed before the task starts, so a later tap asks again instead of
			            	// reusing the cached dialog.
			            	removeDialog(DIALOG_ADD_ALL_ISSUES);
			            // ADD ALL
			        	new AddAllIssuesToDB().execute();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			                removeDialog(DIALOG_SET_ADD_ISSUE);
			           }
			       });
			AlertDialog alert2 = builderAddAll.create();
			dialog = alert2;
			break;
		case DIALOG_ADD_RANGE_ISSUES:
			// Range Dialog
			dialog = new Dialog(this);
			// A plain Dialog with a custom layout. Its field and button references are stored on
			// the activity so the click handlers below can read them.
			dialog.setContentView(R.layout.select_range_main);
			dialog.setTitle("Add Range");
			txtRangeFrom = (EditText) dialog.findViewById(R.id.select_range_txt_from);
			txtRangeTo = (EditText) dialog.findViewById(R.id.select_range_txt_to);
			btnAddRange = (Button) dialog.findViewById(R.id.select_range_btn_add);
        	btnAddRange.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			try {
        		       // Both fields are parsed as floats, so a decimal issue such as 2.5 can
        		       // bound a range. An empty or non-numeric field throws NumberFormatException
        		       // and ends in the toast below. The dialog stays open while the task runs
        		       // and is removed in that task's onPostExecute.
        		       if(validateRange(Float.parseFloat(txtRangeFrom.getText().toString()), Float.parseFloat(txtRangeTo.getText().toString()))) {
        		    	  // Valid Range
       					  new AddRangeIssuesToDB().execute(Float.parseFloat(txtRangeFrom.getText().toString()), Float.parseFloat(txtRangeTo.getText().toString()));
        		       } else {
        		    	  // Invalid Range
						  Toast.makeText(AddIssues.this, "Invalid Range",Toast.LENGTH_LONG).show();
        		       }
        			} catch (NumberFormatException nfe) { 
						nfe.printStackTrace();
						Toast.makeText(AddIssues.this, "Invalid Number Format",Toast.LENGTH_LONG).show();
        			}
        		}
        	});
        	btnAddRangeCancel = (Button) dialog.findViewById(R.id.select_range_btn_cancel);
        	btnAddRangeCancel.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
        			removeDialog(DIALOG_ADD_RANGE_ISSUES);
        		}
        	});
			break;
		case DIALOG_ADD_ALL_PROGRESS:
			// Horizontal style so the task can show a 0 to 100 percentage.
			progDialogAll = new ProgressDialog(this);
			progDialogAll.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDialogAll.setProgress(0);
			progDialogAll.setMessage("Adding All Issues...");
			dialog = progDialogAll;
			break;
		case DIALOG_SET_ADD_ISSUE:
			final EditText input = new EditText(this);
			// Phone input type gives a numeric keypad that still allows symbols such as '.' or
			// '/'.
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			AlertDialog.Builder builderAddIssue = new AlertDialog.Builder(this);
			builderAddIssue.setView(input)
			       .setMessage("Issue # to add to collection:")
			       .setCancelable(false)
			       .setPositiveButton("Add", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			            	removeDialog(DIALOG_ADD_ISSUE);
			            	// The typed text must equal a row's normalized "number" exactly, so
			            	// "7" matches an issue shown as 7 but "7.0" does not. Each matching
			            	// row starts its own add task.
			            	int items = resultListAdapter.getCount();
			        		for (int i = 0; i < items; i++) {
			        			HashMap<String, String> resultItem = new HashMap<String, String>();
			        			resultItem = resultList.get(i);
			        			if(input.getText().toString().equals(resultItem.get("number"))) {
			        				new AddIssueToDB().execute(resultItem.get("id"));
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
			AlertDialog alert1 = builderAddIssue.create();
			dialog = alert1;
			break;
		case DIALOG_ADD_RANGE_PROGRESS:
			progDialogRange = new ProgressDialog(this);
			progDialogRange.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDialogRange.setProgress(0);
			progDialogRange.setMessage("Adding range of issues...");
			dialog = progDialogRange;
			break;		
		case DIALOG_ADD_ISSUE:
			HashMap<String, String> resultItem = new HashMap<String, String>();
			// Values read here are captured as finals, so the button handlers use the issue this
			// dialog was built for.
			resultItem = resultList.get(row_selected_id);
			final String issue_number = resultItem.get("number");
			final String issue_name = resultItem.get("name");
			final String issue_id = resultItem.get("id");
			// Build dialog
			AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
			builderDialog.setMessage("Add \n#" + issue_number + "\n" + issue_name + "\nto your collection?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			            	// Removed so the next row click rebuilds this dialog for the new row.
			            	removeDialog(DIALOG_ADD_ISSUE);
			            	// Check Internet connection
			            	if(settings.getBoolean("wifi", false)) {
			            		// Same WiFi check as the overflow menu, repeated at confirmation
			            		// time.
			            		if(isConnected(AddIssues.this)) {
			            			new AddIssueToDB().execute(issue_id);
			            		} else {
			            			Toast.makeText(AddIssues.this, "No WiFi connection available",Toast.LENGTH_SHORT).show();
			            		}
			            	} else {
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
			AlertDialog alert = builderDialog.create();
			dialog = alert;
			break;
		}

		return dialog;
	}
	
	// Validate Range Dialog Values
	public boolean validateRange(float x, float y) {
		// Returns true only when x <= y and both x and y equal the number of some listed issue.
		// For example, with issues 1, 2 and 3, the range 1 to 3 passes, 1 to 4 fails because no
		// issue 4 exists, and 3 to 1 fails at once.
		boolean x_valid = false;
		boolean y_valid = false;
		if(x > y) {
			return false;
		}
		
		try {
			// X
			int items = resultListAdapter.getCount();
			for (int i = 0; i < items; i++) {
				HashMap<String, String> resultItem = new HashMap<String, String>();
				resultItem = resultList.get(i);
				// Float equality is used, so 7 and 7.0 both match an issue listed as "7". A number
				// that does not parse, such as "1/2", matches neither end.
				try {
					if(x == Float.parseFloat(resultItem.get("number"))) {
						x_valid = true;
					} 
				} catch (NumberFormatException e) { }
			}
			// Y
			for (int i = 0; i < items; i++) {		
				HashMap<String, String> resultItem = new HashMap<String, String>();
				resultItem = resultList.get(i);
				try {
					if(y == Float.parseFloat(resultItem.get("number"))) {
						y_valid = true;
					} 
				} catch (NumberFormatException e) { }
			}
			
			if(x_valid && y_valid) {
				return true;
			} else {
				return false;
			}
	        } catch (NumberFormatException e) { 
			e.printStackTrace();
			return false;
    		}		
	}
	
	// Download image to file
	public String downloadImageToFile(String imgUrl, String fileName,
			String saveFolder) {
		// Encode spaces
		imgUrl = imgUrl.replace(" ", "%20");
		// Image to bitmap
		Bitmap bitmap = null;
		// Sample size
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution.
		bmOptions.inSampleSize = 1;
		// Cover folder
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		String softwareFolder = getResources().getString(
				R.string.software_folder);
		// The target is the software_folder string, then saveFolder and fileName, under external
		// storage; for example "covers" and "issue_42.jpg". No folder is created here, so a
		// missing folder raises FileNotFoundException at the write below.
		File file = new File(extStorageDirectory + "/" + softwareFolder + "/"
				+ saveFolder + "/", fileName);
		// Load image via connection
		try {
			// An IOException here, including a malformed URL, is logged and leaves bitmap null, so
			// the check below returns the default image.
			InputStream in = OpenHttpConnection(imgUrl);
			bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
			if (in != null) in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e1.toString());
		}
		// No reply, a non-OK reply or data that does not decode keeps the default image.
		if (bitmap == null) return defaultImg.toString();

		try {
			OutputStream outStream = new FileOutputStream(file);
			// Each image is saved re-encoded as JPEG at quality 70, whatever format the server
			// sent.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e.toString());
			return defaultImg.toString();
		} catch (IOException e) {
			// Unlike a missing path, a write or close failure still returns the file's URI below.
			e.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e.toString());
		}

		// Return file URI
		return Uri.fromFile(file).toString();
	}

	// Image Connection
	private InputStream OpenHttpConnection(String strURL) throws IOException {
		// Returns null rather than throwing for a non-200 status or any failure after the
		// connection object exists. Only URL parsing and openConnection errors reach the caller as
		// IOException.
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("dw_img", "Error parsing data " + ex.toString());
		}
		return inputStream;
	}

	// Adds an issue asynchronous
	private class AddIssueToDB extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The spinner stays up until onPostExecute, where the database insert happens on the
			// main thread.
			showDialog(DIALOG_ADDING_ISSUE);
		}

		@Override
		protected String doInBackground(String... issue_id) {
			// Stays null when the fetch fails; onPostExecute then turns that into a JSONException,
			// so nothing is inserted.
			String jsonIssue = null;
			try {
				jsonIssue = comicsWA.fetchIssue(issue_id[0].toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// CBC - Sending trend
			try {
				// Reported once per added issue, using the header text set in onCreate; a failure
				// is only logged and does not stop the add.
				comicsWA.sendVolumeTrend(_volume_id, txtName.getText().toString(), txtYear.getText().toString(), txtPublisher.getText().toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonIssue;
		}

		protected void onPostExecute(String result) {
			// Remove dialog
			removeDialog(DIALOG_ADDING_ISSUE);
			// Parse JSON -- Adding issue to DB
			try {
				if (result == null) throw new JSONException("No reply");
				JSONObject json_data = new JSONObject(result);
				// The nested "volume" object is read as a string and reparsed; org.json returns a
				// nested object's JSON text from getString.
				JSONObject json_volume = new JSONObject(
						json_data.getString("volume"));
				// Getting ids first
				String issue_id = json_data.getString("id");
				String volume_id = json_volume.getString("id");
				// Getting cover images next
				String cover_url;
				String cover_thumb_url;
				try {
					JSONObject json_cover = new JSONObject(
							json_data.getString("image"));
					cover_url = json_cover.getString("super_url");
					cover_thumb_url = json_cover.getString("thumb_url");
				} catch (Exception e) {
					Log.e("CBC_ListAllIssues", "Error Poster " + e.toString());
					cover_url = defaultImgUrl;
					cover_thumb_url = defaultImgUrl;
				}
				// Read it setting
				String read_it_settings = "";
				// The readit preference becomes the stored read flag: "1" when set and "0"
				// otherwise.
				if (settings.getBoolean("readit", false)) {
					read_it_settings = "1";
				} else {
					read_it_settings = "0";
				}
				// Own it / wish list settings
				String wish_list_settings = "";
				String own_it_settings = "";
				// The own and wish-list flags are exclusive: ownit on stores own "1" and wish "0",
				// and ownit off stores own "0" and wish "1".
				if (settings.getBoolean("ownit", false)) {
					own_it_settings = "1";
					wish_list_settings = "0";
				} else {
					own_it_settings = "0";
					wish_list_settings = "1";
				}
				
				// The row is first stored with the default image URI and the thumbnail URL. The
				// SavePosters task started next replaces them with local file URIs through
				// setIssueCover. A missing key in the reply throws JSONException and skips the
				// insert.
				mDbHelper.insertIssue(
						Integer.parseInt(json_data.getString("id")),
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
				// Downloading covers
				new SavePosters().execute(issue_id, cover_url, "issue_", cover_thumb_url);
				// Checking if Volume is on the DB
				if (mDbHelper.checkVolume(Long.parseLong(volume_id)) == 0) {
					// The volume record is requested only when checkVolume reports 0 for its id.
					new AddVolumeToDB().execute(volume_id);
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			// UPDATING YOUR ISSUES
			int yourIssues = mDbHelper.fetchAllIssuesFromVolumeQty(Long.parseLong(_volume_id));
			// Runs even when parsing failed: it counts this volume's stored issues and writes the
			// count back to the volume row.
			mDbHelper.updateVolumeYourIssues(Long.parseLong(_volume_id), Integer.toString(yourIssues));			
		}
	}
	
	// Adds a range of issues asynchronous
	private class AddRangeIssuesToDB extends AsyncTask<Float, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// Acquired before the dialog shows and released in onPostExecute, because the loop
			// downloads covers inline and can run long.
			wl.acquire();
			showDialog(DIALOG_ADD_RANGE_PROGRESS);
		}

		@Override
		protected Integer doInBackground(Float... params) {
			// items_range counts matched issues, including ones whose fetch or parse later fails.
			// It feeds both the toast and the progress bar, which shows items_range / (y - x) *
			// 100; for example, the range 1 to 11 after 5 matches shows 50.
			int items_range = 0;
			String queued_volume_id = null;
			// Iterate through the list NOT from the DB
			int items = resultListAdapter.getCount();
			for (int i = 0; i < items; i++) {
				HashMap<String, String> resultItem = new HashMap<String, String>();
				resultItem = resultList.get(i);
				final String issue_id = resultItem.get("id");
				String jsonIssue = null;
				// Comparing range issue_number; a number that does not parse, such as "1/2", is skipped
				float issue_number;
				try {
					issue_number = Float.parseFloat(resultItem.get("number"));
				} catch (NumberFormatException e) {
					continue;
				}
				float issue_x = params[0];
				float issue_y = params[1];

				// Inclusive on both ends and compared as floats, so the range 2 to 3 also takes
				// 2.5 when it is listed.
				if(issue_number >= issue_x && issue_number <= issue_y) {
					items_range++;
					// Fetch and add to db
					try {
						// A failed fetch leaves jsonIssue null, which the next block turns into a
						// skipped insert.
						jsonIssue = comicsWA.fetchIssue(issue_id);
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					// Parsing JSON -- Adding issue
					try {
						if (jsonIssue == null) throw new JSONException("No reply");
						JSONObject json_data = new JSONObject(jsonIssue);
						JSONObject json_volume = new JSONObject(
								json_data.getString("volume"));
						// Getting ids first
						String issue_id_json = json_data.getString("id");
						String volume_id = json_volume.getString("id");
						// Getting cover images next
						String cover_url;
						String cover_thumb_url;
						try {
							JSONObject json_cover = new JSONObject(
									json_data.getString("image"));
							cover_url = json_cover.getString("super_url");
							cover_thumb_url = json_cover.getString("thumb_url");
						} catch (Exception e) {
							Log.e("CBC_ListAllIssues", "Error Poster " + e.toString());
							cover_url = defaultImgUrl;
							cover_thumb_url = defaultImgUrl;
						}
						// Read it setting
						String read_it_settings = "";
						if (settings.getBoolean("readit", false)) {
							read_it_settings = "1";
						} else {
							read_it_settings = "0";
						}
						// Own it / wish list settings
						String wish_list_settings = "";
						String own_it_settings = "";
						if (settings.getBoolean("ownit", false)) {
							own_it_settings = "1";
							wish_list_settings = "0";
						} else {
							own_it_settings = "0";
							wish_list_settings = "1";
						}
						
						mDbHelper.insertIssue(
								Integer.parseInt(json_data.getString("id")),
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
						// Downloading covers
						String uriPoster = downloadImageToFile(cover_url, "issue_" + issue_id_json + ".jpg", "covers");
						// Covers are downloaded here on the background thread, one issue at a
						// time, rather than through SavePosters. A failed download returns the
						// default image URI, and setIssueCover stores that.
						String uriPosterThumb = downloadImageToFile(cover_thumb_url, "issue_" + issue_id_json + "_thumb.jpg", "covers");
						mDbHelper.setIssueCover(Long.parseLong(issue_id_json), uriPoster, uriPosterThumb);
						// Checking if Volume is on the DB
						if (!volume_id.equals(queued_volume_id) && mDbHelper.checkVolume(Long.parseLong(volume_id)) == 0) {
							new AddVolumeToDB().execute(volume_id);
							// The check stays 0 until AddVolumeToDB finishes, so the volume is queued once.
							queued_volume_id = volume_id;
						}
					} catch (JSONException e) {
						Log.e("log_tag", "Error parsing data " + e.toString());
					}
					// Updating posters progress
					progDialogRange.setProgress((int) (((float) items_range / (issue_y - issue_x)) * 100));
					// CBC - Sending trend
					try {
						// Sent once per matched issue, whether or not its insert succeeded.
						comicsWA.sendVolumeTrend(_volume_id, txtName.getText().toString(), txtYear.getText().toString(), txtPublisher.getText().toString());
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}

			}

			// Returned to onPostExecute for the toast; it counts matches, not successful inserts.
			return items_range;	
		}

		protected void onPostExecute(Integer result) {
			wl.release();
			removeDialog(DIALOG_ADD_RANGE_PROGRESS);
			// Also closes the range entry dialog, which stayed open while the task ran.
			removeDialog(DIALOG_ADD_RANGE_ISSUES);
			Toast.makeText(AddIssues.this, result.toString() + " issues added to collection", Toast.LENGTH_LONG).show();
			// UPDATING YOUR ISSUES
			int yourIssues = mDbHelper.fetchAllIssuesFromVolumeQty(Long.parseLong(_volume_id));
			// The volume's issue total is recounted and stored once, after the whole batch.
			mDbHelper.updateVolumeYourIssues(Long.parseLong(_volume_id), Integer.toString(yourIssues));				
		}
	}	
	
	// Adds ALL issues asynchronous
	private class AddAllIssuesToDB extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// Same wake lock pairing as the range task, here for a loop over all listed issues.
			wl.acquire();
			showDialog(DIALOG_ADD_ALL_PROGRESS);
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			String queued_volume_id = null;
			// Iterate through the list NOT from the DB
			int items = resultListAdapter.getCount();
			for (int i = 0; i < items; i++) {
				// Progress is set from the index after the issue at that index is handled. With 20
				// issues the bar reads 25 at index 5 and 95 at the last index, 19; onPostExecute
				// then removes the dialog.
				HashMap<String, String> resultItem = new HashMap<String, String>();
				resultItem = resultList.get(i);
				final String issue_id = resultItem.get("id");
				String jsonIssue = null;
				// Fetch and add to db
				try {
					// Issues are handled one after another in list order, each with its fetch,
					// insert and two cover downloads finished before the next.
					jsonIssue = comicsWA.fetchIssue(issue_id);
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				// Parsing JSON -- Adding issue
				try {
					if (jsonIssue == null) throw new JSONException("No reply");
					JSONObject json_data = new JSONObject(jsonIssue);
					JSONObject json_volume = new JSONObject(
							json_data.getString("volume"));
					// Getting ids first
					String issue_id_json = json_data.getString("id");
					String volume_id = json_volume.getString("id");
					// Getting cover images next
					String cover_url;
					String cover_thumb_url;
					try {
						JSONObject json_cover = new JSONObject(
								json_data.getString("image"));
						cover_url = json_cover.getString("super_url");
						cover_thumb_url = json_cover.getString("thumb_url");
					} catch (Exception e) {
						Log.e("CBC_ListAllIssues", "Error Poster " + e.toString());
						cover_url = defaultImgUrl;
						cover_thumb_url = defaultImgUrl;
					}
					// Read it setting
					String read_it_settings = "";
					if (settings.getBoolean("readit", false)) {
						read_it_settings = "1";
					} else {
						read_it_settings = "0";
					}
					// Own it / wish list settings
					String wish_list_settings = "";
					String own_it_settings = "";
					if (settings.getBoolean("ownit", false)) {
						own_it_settings = "1";
						wish_list_settings = "0";
					} else {
						own_it_settings = "0";
						wish_list_settings = "1";
					}
					
					mDbHelper.insertIssue(
							Integer.parseInt(json_data.getString("id")),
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
					// Downloading covers
					String uriPoster = downloadImageToFile(cover_url, "issue_" + issue_id_json + ".jpg", "covers");
					// The thumbnail goes to issue_<id>_thumb.jpg next to the full cover, and both
					// URIs are written in one setIssueCover call.
					String uriPosterThumb = downloadImageToFile(cover_thumb_url, "issue_" + issue_id_json + "_thumb.jpg", "covers");
					mDbHelper.setIssueCover(Long.parseLong(issue_id_json), uriPoster, uriPosterThumb);
					// Checking if Volume is on the DB
					if (!volume_id.equals(queued_volume_id) && mDbHelper.checkVolume(Long.parseLong(volume_id)) == 0) {
						new AddVolumeToDB().execute(volume_id);
						// The check stays 0 until AddVolumeToDB finishes, so the volume is queued once.
						queued_volume_id = volume_id;
					}
				} catch (JSONException e) {
					Log.e("log_tag", "Error parsing data " + e.toString());
				}
				// Updating posters progress
				progDialogAll.setProgress((int) (((float) i / (float) items) * 100));
				// CBC - Sending trend
				try {
					// One trend report per listed issue, sent even when that issue's add failed.
					comicsWA.sendVolumeTrend(_volume_id, txtName.getText().toString(), txtYear.getText().toString(), txtPublisher.getText().toString());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		
			// The list size, not the number of issues actually inserted.
			return items;	
		}

		protected void onPostExecute(Integer result) {
			wl.release();
			removeDialog(DIALOG_ADD_ALL_PROGRESS);
			// Shown however many fetches failed.
			Toast.makeText(AddIssues.this, "All issues added to collection", Toast.LENGTH_LONG).show();
			// UPDATING YOUR ISSUES
			int yourIssues = mDbHelper.fetchAllIssuesFromVolumeQty(Long.parseLong(_volume_id));
			mDbHelper.updateVolumeYourIssues(Long.parseLong(_volume_id), Integer.toString(yourIssues));
		}
	}

	// Adds a volume asynchronous
	private class AddVolumeToDB extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... volume_id) {
			String jsonVolume = null;
			try {
				// Started from the issue tasks; a failed fetch returns null and onPostExecute
				// skips the insert.
				jsonVolume = comicsWA.fetchVolume(volume_id[0].toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonVolume;
		}

		protected void onPostExecute(String result) {
			// Parse JSON -- Adding volume to DB
			try {
				if (result == null) throw new JSONException("No reply");
				JSONObject json_data = new JSONObject(result);
				// The publisher name comes from the nested "publisher" object, while the volume's
				// own "issues" field is stored as raw JSON text.
				JSONObject json_publisher = new JSONObject(
						json_data.getString("publisher"));
				// Getting ids first
				String volume_id = json_data.getString("id");
				// Getting cover images next
				String cover_url;
				String cover_thumb_url;
				try {
					JSONObject json_cover = new JSONObject(
							json_data.getString("image"));
					cover_url = json_cover.getString("super_url");
					cover_thumb_url = json_cover.getString("thumb_url");
				} catch (Exception e) {
					Log.e("CBC_ListAllIssues", "Error Poster " + e.toString());
					cover_url = defaultImgUrl;
					cover_thumb_url = defaultImgUrl;
				}

				// As with issues, the volume row starts with the default image URI. SavePosters
				// with the "volume_" prefix later sets its local cover URIs through
				// setVolumeCover.
				mDbHelper.insertVolume(Integer.parseInt(json_data.getString("id")),
						Integer.parseInt(json_data.getString("count_of_issues")),
						json_data.getString("date_last_updated"),
						defaultImg.toString(),
						cover_thumb_url,
						json_data.getString("issues"), 
						json_data.getString("name"),
						json_publisher.getString("name"),
						json_data.getString("site_detail_url"),
						json_data.getString("start_year"),
						"0",
						"0");

				// Downloading covers
				new SavePosters().execute(volume_id, cover_url, "volume_", cover_thumb_url);

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}
	}

	// Download covers asynchronous
	private class SavePosters extends AsyncTask<String, Void, Integer> {
		/**
		 * The params are id, full cover URL, file prefix and thumbnail URL. For example ("42",
		 * url, "issue_", thumbUrl) writes covers/issue_42.jpg and covers/issue_42_thumb.jpg.
		 */
		protected Integer doInBackground(String... params) {	
			// Downloading covers
			String uriPoster;
			String uriPosterThumb;
			try {
				// Any exception, such as one from a null URL, falls back to the default image URI
				// so the database update below still runs.
				uriPoster = downloadImageToFile(params[1], params[2] + params[0] + ".jpg", "covers");
			} catch (Exception e) {
				e.printStackTrace();
				uriPoster = defaultImg.toString();
			}
			// Downloading thumb covers
			try {
				uriPosterThumb = downloadImageToFile(params[3], params[2] + params[0] + "_thumb.jpg", "covers");
			} catch (Exception e) {
				e.printStackTrace();
				uriPosterThumb = defaultImg.toString();
			}
			// Database updating
			if (params[2].equals("issue_")) {
				// The prefix also selects the table: "issue_" updates an issue row, and any other
				// value updates a volume row.
				mDbHelper.setIssueCover(Long.parseLong(params[0]), uriPoster, uriPosterThumb);
			} else {
				mDbHelper.setVolumeCover(Long.parseLong(params[0]), uriPoster, uriPosterThumb);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}

	// Download covers asynchronous (preview only)
	private class SavePostersPreview extends
			AsyncTask<Integer, Void, Integer> {
		protected Integer doInBackground(Integer... params) {
			// params[0] is a list position, so the task depends on resultList still holding the
			// same rows; onScroll and onPause cancel outstanding tasks.
			int i = params[0];
			HashMap<String, String> resultItem = new HashMap<String, String>();
			resultItem = resultList.get(i);
			String img_url = null;
			try {
				// A failure leaves img_url null; downloadImageToFile then throws on it, and the
				// catch below uses the default image URI.
				img_url = comicsWA.getIssueCover(Integer.parseInt(resultItem.get("id")));
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Downloading covers
			String uriPoster;
			try {
				// Previews go to the cache folder under a name built from the position, such as
				// temp3.jpg, so a later preview for the same position overwrites it.
				uriPoster = downloadImageToFile(img_url, "temp" + i + ".jpg", "cache");
			} catch (Exception e) {
				e.printStackTrace();
				uriPoster = defaultImg.toString();
			}
			// Update list item
			resultItem.put("cover_uri", uriPoster);
			// The map is the one already held in the list, so the put above changes it in place. A
			// default result keeps the row eligible for another attempt on the next scroll.
			resultList.set(i, resultItem);
			return i;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// AsyncTask skips onPostExecute for a cancelled task, so a cancelled preview's change
			// shows only after some later refresh.
			resultListAdapter.notifyDataSetChanged();
		}
	}

	// Search comics database asynchronous
	private class SearchIssuesFromVolume extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_LOADING_ISSUES);
		}

		@Override
		protected String doInBackground(String... volume_id) {
			String jsonIssuesVolumeArray = null;
			try {
				// Null on failure; onPostExecute then builds an empty list.
				jsonIssuesVolumeArray = comicsWA.searchIssuesFromVolume(volume_id[0].toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonIssuesVolumeArray;
		}

		protected void onPostExecute(String result) {
			// Remove loading dialog
			removeDialog(DIALOG_LOADING_ISSUES);
			// Map for fields
			String[] from = new String[] { "name", "number", "cover_uri"};
			// SimpleAdapter binds each key in from to the view id at the same index in to. A
			// string bound to an ImageView is loaded as a resource id or a URI.
			int[] to = new int[] { R.id.issues_add_list_name, R.id.issues_add_list_number, R.id.issues_add_image};
			// Results Array
			resultList = new ArrayList<HashMap<String, String>>();
			// Parsing JSON
			try {
				// A null or malformed reply stops parsing. Items already added remain, and the
				// adapter is still set below, so the list and the count show them.
				if (result == null) throw new JSONException("No reply");
				JSONArray jsonIssuesVolumeArray = new JSONArray(result);
				for (int i = 0; i < jsonIssuesVolumeArray.length(); i++) {
					JSONObject json_data = jsonIssuesVolumeArray
							.getJSONObject(i);
					HashMap<String, String> resultItem = new HashMap<String, String>();
					// Removing float precision for issue #
					String issue_number;
					try {
						// For example, "7" becomes 7.0 and then "7", "7.50" becomes "7.5", and a
						// value such as "1/2" keeps its raw text through the catch.
						issue_number = Float.toString(Float.parseFloat(json_data.getString("issue_number")));
						if(issue_number.endsWith(".0")) {
							issue_number = issue_number.replace(".0", "");
						}
					}  catch (NumberFormatException e) {
						e.printStackTrace();
						issue_number = json_data.getString("issue_number");
					}

					resultItem.put("name", json_data.getString("name"));
					resultItem.put("number", issue_number);
					resultItem.put("id", json_data.getString("id"));
					// Each row starts with the default marker so that onScroll fetches its
					// preview.
					resultItem.put("cover_uri", defaultImg.toString());
					resultList.add(resultItem);
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			// Show results on the listview
			resultListAdapter = new SimpleAdapter(AddIssues.this, resultList, R.layout.issues_add_row, from, to);
			// From here on resultList is non-null, which lets onScroll start preview loading.
			setListAdapter(resultListAdapter);
			// Set issue count
			txtIssues.setText(Integer.toString(resultList.size()));

		}
	}

	/**
	 * Called repeatedly while the list moves. Each call cancels all pending previews and starts
	 * new ones only for rows now on screen, so a fast fling leaves no downloads for rows that
	 * scrolled past. For example, firstVisibleItem 3 with visibleItemCount 5 checks positions 3 to
	 * 7.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Load new images at the current view item positions dinamically
		HashMap<String, String> resultItem = new HashMap<String, String>();
		if (savePostersTaskList.size() > 0) {
			for (SavePostersPreview savePosterTask : savePostersTaskList) {
				savePosterTask.cancel(true);
			}
			savePostersTaskList = new ArrayList<SavePostersPreview>();
		}
		// Skips scroll calls made before the search reply has built the list.
		if (resultList != null) {
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				resultItem = resultList.get(i);
				// Only rows still carrying the default URI are fetched; rows whose earlier
				// download failed still carry it and are tried again.
				if (resultItem.get("cover_uri").equals(defaultImg.toString())) {
					SavePostersPreview savePostersTask = new SavePostersPreview();
					savePostersTask.execute(i);
					savePostersTaskList.add(savePostersTask);
				}
			}
		}
	}

	/**
	 * Nothing is done on state changes; all preview work happens in onScroll.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
