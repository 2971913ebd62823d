/*
 * Shows a list of trending comic volumes fetched in the background, lets the user narrow it by
 * typed text, and opens a tapped volume in AddIssues. onCreate reads the "wifi" preference and
 * starts SearchVolumeTrend. Its onPreExecute shows spinner dialog 0, which onCreateDialog builds.
 * Its onPostExecute removes that dialog, parses the JSON array into name/year/id/publisher maps,
 * binds them to a SimpleAdapter and reveals the filter box. The filter watcher and onListItemClick
 * both work through resultListAdapter, which stays null until a search returns, so filtering is
 * skipped before then.
 */
package com.dravotro.cbcollector;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolumeTrendList extends ListActivity {
	ListView lv;
	private SharedPreferences settings;
	public static final String PREFS_NAME="CBC_PrefsFile";
	List<HashMap<String,String>> resultList;
	SimpleAdapter resultListAdapter;
	private EditText txtVolume;	
	private RelativeLayout arrowsLayout; 
	private TextView txtResultPages;
	private ComicsWebAdapter comicsWA;
	private int offset = 0;
	private EditText filterText = null;
	/**
	 * This cover URI is sent to AddIssues for every tapped row, whatever volume it holds.
	 */
	Uri defaultImg = Uri.parse("android.resource://com.dravotro.cbcollector/2130837634");
	String defaultImgUrl = "http://comics.example/images/dummy_cover.png";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volume_trend_list_main);
        comicsWA = new ComicsWebAdapter(this);
        filterText = (EditText) findViewById(R.id.volume_trend_filter);
        filterText.addTextChangedListener(filterTextWatcher);
        // The box stays hidden until onPostExecute has built an adapter, since before that there
        // are no rows to filter.
        filterText.setVisibility(View.INVISIBLE);
        
        // with the WiFi-only setting, search only over a WiFi connection
        settings=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so with no saved preference the search runs over any connection.
        boolean onlyWiFi = settings.getBoolean("wifi", false);
        if(onlyWiFi) {
        	if(isConnected(this)) {
        		new SearchVolumeTrend().execute();
        	} else {
        		// In this case no task starts, so the list stays empty and the filter box stays
        		// hidden.
        		Toast.makeText(this, "No WiFi connection available", Toast.LENGTH_SHORT).show();
        	}
        } else {
        	new SearchVolumeTrend().execute();
        } 	        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        filterText.removeTextChangedListener(filterTextWatcher);
    }
    
    /**
     * Looks only at the WiFi network. It returns true just when the connectivity service exists
     * and reports WiFi as connected, so an active mobile-data link still yields false.
     */
    private static boolean isConnected(Context context) {
		ConnectivityManager cm =
		(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = null;
		if (cm != null) wifiNetworkInfo = cm.getNetworkInfo(
		ConnectivityManager.TYPE_WIFI);
			return wifiNetworkInfo == null
			? false
			: wifiNetworkInfo.isConnected();
    }
    
	/**
	 * Builds dialog 0, the spinner shown while the search runs, and returns null for any other id.
	 * Because onPostExecute calls removeDialog, each new search gets a freshly built dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progDialog = null;
	    switch(id) {
	        case 0:
	            progDialog = new ProgressDialog(this);
	            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            progDialog.setMessage("Loading trend titles...");
	            break;
	        default:
	            progDialog = null;
	    }
	    return progDialog;
	}
	
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text restored before the search ends finds no adapter; onPostExecute applies it.
			if(!s.equals(null) && resultListAdapter != null) {
				resultListAdapter.getFilter().filter(s);
			}
		}
    };
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
//	 Get list item and pass to next activity
		HashMap<String, String> resultItem = new HashMap();
		// position indexes the adapter's current rows, which may be filtered, so getItem returns
		// the row the user tapped rather than the resultList entry at that index.
		resultItem = (HashMap<String, String>) resultListAdapter.getItem(position);					
		Intent i = new Intent(this, AddIssues.class);
		i.putExtra("id", resultItem.get("id"));
		i.putExtra("name", resultItem.get("name"));
		i.putExtra("year", resultItem.get("year"));
		i.putExtra("issues", resultItem.get("0"));
		i.putExtra("publisher", resultItem.get("publisher"));
		i.putExtra("cover_uri", defaultImg.toString());
		startActivity(i);
	}
    
    /**
     * Runs the trend search off the UI thread. The activity's views and adapter are touched only
     * in onPreExecute and onPostExecute, which run on the UI thread.
     */
    private class SearchVolumeTrend extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			showDialog(0);
		}
		
		// Load trend volumes in background
		@Override
		protected String doInBackground(Void... none) {
			String jsonVolumeArray = null;
			try {
				// Any exception here turns into a null result, which onPostExecute reports as a
				// search error.
				jsonVolumeArray = comicsWA.searchVolumeTrend();
			} catch (Exception e) {
	            Log.e("CBC_SearchVolume", "Error searching " + e.toString());
			}
			return jsonVolumeArray;
		}
		
		// Add the volumes to list	
		@Override
	    protected void onPostExecute(String result) {
			removeDialog(0);
			if(result == null) {
				// search failed in background; toasts must be shown on the UI thread
				Toast.makeText(getApplicationContext(), "Error searching volume trend", Toast.LENGTH_SHORT).show();
			} else if(result.equals("HTTP Error")) {
				// "HTTP Error" is compared exactly as a marker string; any other non-null text is
				// parsed as JSON.
				Toast.makeText(getApplicationContext(), "Network error, please check your internet connection.", Toast.LENGTH_SHORT).show();
			} else {
				// from and to pair by index, so name, year and publisher fill the three row views.
				// The id stays in each map only for the click handler.
				String[] from = {"name", "year", "publisher" };
		        int[] to = {R.id.volume_trend_list_name, R.id.volume_trend_list_year, R.id.volume_trend_list_publisher};
		        resultList = new ArrayList<HashMap<String, String>>();
		        //JSON stuff
		        try {
		            JSONArray jsonVolumeArray = new JSONArray(result);
		            for(int i = 0; i < jsonVolumeArray.length(); i++) {
		                JSONObject json_data = jsonVolumeArray.getJSONObject(i);
		                HashMap<String, String> resultItem = new HashMap<String,String>();
		                // getString throws when a key is missing, which ends the loop. Rows parsed
		                // before that stay in resultList and are still shown: a bad fourth object
		                // leaves three rows.
		                resultItem.put("name", json_data.getString("name"));
		                resultItem.put("year", json_data.getString("year"));
		                resultItem.put("id", json_data.getString("id"));
		                resultItem.put("publisher", json_data.getString("publisher"));
		                resultList.add(resultItem);
		            }
		        } catch(JSONException e) {
		            Log.e("CBC_SearchVolume", "Error parsing data " + e.toString());
		        }
		        resultListAdapter = new SimpleAdapter(VolumeTrendList.this, 
		        		resultList,
		        		R.layout.volume_trend_list_row, 
		                from,
		                to);
		        setListAdapter(resultListAdapter);
		        // Applies whatever text the filter box already holds to the new adapter, so the
		        // rows match it from the start.
		        resultListAdapter.getFilter().filter(filterText.getText());
		        // The box is revealed after any non-error response, even when the array was empty
		        // or parsing stopped early.
		        filterText.setVisibility(View.VISIBLE);
			}
		}
    }

}
