package com.dravotro.cbcollector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen listing the collected volumes, filtered by tag, with entry points for update, export
 * and sharing.
 */
public class ListVolumes extends ListActivity {
	
	// String for preference file
	public static final String PREFS_NAME = "CBC_PrefsFile";
	private static final String LIST_STATE = "listState";
	private Parcelable mListState = null;
	Uri defaultImg = Uri.parse("android.resource://com.dravotro.cbcollector/2130837634");
	List<HashMap<String, String>> resultList;
	ListAdapter resultListAdapter;
	
	private CursorAdapter mCA;
	private Cursor mC;
	private CollectorDbAdapter mDb;
	private ComicsWebAdapter comicsWA;
	private String version_name;
	private CharSequence[] chooseTagItems;
	private Button btnCurrentTag;
	private String currentTag;
	private CSVWriter csvWriter;
	private ProgressDialog progDialogExporting;
	private SharedPreferences settings;
		
	//Dialogs
	public static final int DIALOG_WHATS_NEW = 0;
	public static final int DIALOG_EXPORT_YOUR_LIST = 3;
	public static final int DIALOG_EXPORTING = 4;
	public static final int DIALOG_SEND_MAIL = 5;
	public static final int DIALOG_CHOOSE_TAG = 6;
	ListView lv;
	
	//Notification Builder
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.volume_list_main);
		
		//web adapter instance
		comicsWA = new ComicsWebAdapter(this);
		
		btnCurrentTag = (Button) findViewById(R.id.volume_list_tag_button);
		settings = getSharedPreferences(PREFS_NAME, 0);
		//initial run tasks, creates folders, shows what's news and the update notes dialog	 
		whatsNew();  

		initialSetUp(); 
		
		mDb = new CollectorDbAdapter(this);
		mDb.open(); 
		// Runs before the first fillData so the list is read after the database corrections.
		mDb.bugFixer();//fixes known bugs at the DB level
		
		// Sets currentTag as well, which onResume and the background tasks reload with, so this
		// must run before them.
		fillData("My Collection");
		
		loadTags();
		
		registerForContextMenu(getListView());	
		
		//EXPERIMENTAL: update list with the issues found in the database
		new UpdateYourIssuesFromVolume().execute();
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// The scroll state is held until onResume and applied there after fillData. Applying it
		// earlier would be lost when fillData replaces the adapter.
		mListState = state.getParcelable(LIST_STATE);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
	    fillData(currentTag);
	    
	    if (mListState != null)
            getListView().onRestoreInstanceState(mListState);
	    // Cleared so a later resume without a saved state does not jump back to an old position.
	    mListState = null;
        
        loadTags();
    }

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		mListState = getListView().onSaveInstanceState();
		state.putParcelable(LIST_STATE, mListState);

	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
		AlertDialog alert;
        AlertDialog.Builder builder;
        switch(id) {
        case DIALOG_WHATS_NEW:
            builder = new AlertDialog.Builder(this);
            builder.setMessage("What's New: "+getString(R.string.whats_new))
            	.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                      SharedPreferences.Editor editor = settings.edit();
                      editor.putBoolean("whatsnew", true);
                      editor.commit();
                      // removeDialog rather than dismiss, so showDialog builds this dialog again
                      // next time instead of reusing the cached one.
                      ListVolumes.this.removeDialog(DIALOG_WHATS_NEW); 
                 }
            });
            alert = builder.create();
            return alert;
        case DIALOG_EXPORT_YOUR_LIST:
        	builder = new AlertDialog.Builder(this);
        	builder.setMessage("Do you want to export all your issues to a CSV file?")
        	.setCancelable(false)
        	.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
        		public void onClick(final DialogInterface dialog,final int id) {
        			// The task's onPreExecute shows the DIALOG_EXPORTING progress dialog.
        			new ExportAllYourIssuesToCSV().execute();
        		}
        	})
        	.setNegativeButton("No", new DialogInterface.OnClickListener(){
        		public void onClick(final DialogInterface dialog,final int id){
        			dialog.cancel();
        			ListVolumes.this.removeDialog(DIALOG_EXPORT_YOUR_LIST);
        		}
        	});
        	alert = builder.create();
        	return alert;
        case DIALOG_EXPORTING:
        	progDialogExporting = new ProgressDialog(this);
        	progDialogExporting.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	progDialogExporting.setProgress(0);
        	progDialogExporting.setMessage("Exporting Your Issues...");        
        	return progDialogExporting;
        case DIALOG_SEND_MAIL:
        	builder = new AlertDialog.Builder(this);
        	builder.setMessage("Do you want to share this exported list file?")
        	.setCancelable(false)
        	.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
        		public void onClick(final DialogInterface dialog,final int id) {	
        			ListVolumes.this.removeDialog(DIALOG_SEND_MAIL);
        			
        			Resources res = getResources();
        			String extStorage = Environment.getExternalStorageDirectory().toString();
        			String parentFolder = res.getString(R.string.software_folder);
        			
        			// This path must match the one ExportAllYourIssuesToCSV writes to; changing
        			// one means changing both.
        			File csvFile = new File(extStorage+"/"+parentFolder+"/"+"export"+"/", "complete_collection_list.csv");
        			Uri uri  = null;
        			uri = Uri.fromFile(csvFile);
        			
        			Intent sendIntent = new Intent(Intent.ACTION_SEND);
        			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Comic Books Collector List");
        			sendIntent.putExtra(Intent.EXTRA_TEXT, "Attached is the list of issues from my complete collection");
        			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        			sendIntent.setType("text/plain");
        			startActivity(Intent.createChooser(sendIntent, "Send mail"));        			
        		}
        	})
        	.setNegativeButton("No", new DialogInterface.OnClickListener(){
        		public void onClick(final DialogInterface dialog,final int id){
        			dialog.cancel();
        			ListVolumes.this.removeDialog(DIALOG_SEND_MAIL);
        		}
        	});
        	alert = builder.create();
        	return alert;
        case DIALOG_CHOOSE_TAG:
        	builder = new AlertDialog.Builder(this);
        	builder.setItems(chooseTagItems, new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dia, int item) {
        	    	if(!chooseTagItems[item].equals("My Collection") || !chooseTagItems[item].equals("Favorites")) {
        	    		fillData(chooseTagItems[item].toString());
        	    	}
        	    }
        	});
        	alert = builder.create();
        	return alert;
        default:
            return null;
        }
    }
	
	/**
	 * Returns true only for a connected Wi-Fi network. Mobile data counts as not connected, and so
	 * does a missing ConnectivityManager.
	 */
	private static boolean isConnected(Context context) {
		  ConnectivityManager connectivityManager =
		       (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo wifiNetworkInfo = null;
		  if (connectivityManager != null) {
		    wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		  }
		  return (wifiNetworkInfo == null)? false: wifiNetworkInfo.isConnected();
	} 
	
	public void chooseTag(View view) {
		// Built anew each time, so the dialog lists the chooseTagItems its clicks index.
		removeDialog(DIALOG_CHOOSE_TAG);
		showDialog(DIALOG_CHOOSE_TAG);
	}
	
	public void searchVolume(View view) {
		Intent intent = new Intent(this, TrendSearchTab.class);
		startActivity(intent);
	}
	
	public void myStats(View view) {
		Intent intent = new Intent(this, ListMixIssues.class);
		startActivity(intent);
	}
	
	public void exportList(View view){
		showDialog(DIALOG_EXPORT_YOUR_LIST);	  
	}
	
	public void updateAllVolumes(View view) {
		// With the "wifi" preference on, updates run only over Wi-Fi. With it off (the default),
		// no connection check is made.
		if(settings.getBoolean("wifi", false)) {
			if(isConnected(this)) {
				Toast.makeText(getApplicationContext(), "Updating your collection...", Toast.LENGTH_SHORT).show();
				new UpdateVolumes().execute();
			} else {
				Toast.makeText(this, "No WiFi connection available", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Updating your collection...", Toast.LENGTH_SHORT).show();
			new UpdateVolumes().execute();
		}	
	}
	
	public void searchAllVolumes(View view) {
		Toast.makeText(getApplicationContext(), "Search within collection coming pretty soon", Toast.LENGTH_SHORT).show();
	}
	
	public void viewSettings(View view) {
		Intent intent = new Intent(this, CollectorSettings.class);
		startActivity(intent);
	}

	
	/**
	 * Compares the stored version with the installed versionName. On first run nothing is stored,
	 * so the dialog shows. The new version is saved before the dialog opens, so it appears once
	 * per version.
	 */
	public void whatsNew() {
		//retrieve the current preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			   
		//block where we compare previous installed version with current one installed and display message if needed
		SharedPreferences.Editor editor = settings.edit();
		try {
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        version_name = settings.getString("version", "");
	        if(!version_name.equals(pInfo.versionName)) {
	        	editor.putString("version", pInfo.versionName);
	        	editor.commit();
	        	showDialog(DIALOG_WHATS_NEW);
	        } 
	    } catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }			   	      
	}
		  
	//creates all the necessary folders for saving images and exported files
	public void initialSetUp(){
		//creates the folders for storing the files: cache, covers (posters of series), export csv files
		Resources res = getResources();
		// mkdirs returns false when a folder already exists. The results are ignored, so running
		// this on every start does no harm.
		String extStorage = Environment.getExternalStorageDirectory().toString();
		String parentFolder = res.getString(R.string.software_folder);		
		File cacheFolder = new File(extStorage+"/"+parentFolder+"/cache/");
		cacheFolder.mkdirs();
		File postersFolder = new File(extStorage+"/"+parentFolder+"/covers/");
		postersFolder.mkdirs();
		File exportFolder = new File(extStorage+"/"+parentFolder+"/export/");
		exportFolder.mkdirs();
	}
	
	public void loadTags() {
		//retrieves tags and creates array
		mC = mDb.fetchAllTags();
		// Two fixed entries come first, so tag rows fill indexes 2 onward. With 3 tags the array
		// has 5 slots.
		chooseTagItems = new CharSequence[mC.getCount()+2];
		chooseTagItems[0] = "My Collection";
		chooseTagItems[1] = "Favorites"; //EXPERIMENTAL, ADDING FAVORITES TAG TO APP
		for (int a=0;a<mC.getCount();a++){				       
			try {	
			   	// move(1) steps from before the first row onto row a. A failing row is logged and
			   	// its slot stays null.
			   	mC.move(1);										
				chooseTagItems[a+2] =mC.getString(mC.getColumnIndexOrThrow("tag_name"));
			   } catch (Exception e) {
		   		Log.e("CBC_VolumeInfo", "Error loading Tags: " + e.toString());
			   }
       	 }  
	}
		
	/**
	 * tag_name must not be null. "My Collection" and "Favorites" are reserved names with their own
	 * queries; any other string is treated as a user tag.
	 */
	private void fillData(String tag_name) {		
		//Added fetch all volumes favorites for the global tag called Favorites
		
        //Get all of the volumes from the database
        if (tag_name.equals("My Collection")){
        	mC = mDb.fetchAllVolumes();
        } else if (tag_name.equals("Favorites")) {
        	mC = mDb.fetchAllVolumesFavorites();
        } else {
        	mC = mDb.fetchVolumesFromTag(tag_name);
        }
        
        // Remembered so onResume and the update tasks reload the same filter.
        currentTag = tag_name;
        btnCurrentTag.setText(currentTag);
       
        //Create an array to specify the fields we want to display in the list
        String[] from = new String[]{"name", 
        		"start_year",
        		"count_of_issues",
        		"your_issues",
        		"image_thumb",
        		"publisher"
        		};

        //and an array of the fields we want to bind those fields to 
        //with the publisher included
        int[] to = new int[]{R.id.volume_list_name, 
        		R.id.volume_list_year,
        		R.id.volume_list_total_issues,
        		R.id.volume_list_your_issues,
        		R.id.issues_add_image,
        		R.id.volume_list_publisher
        		};

        //the CursorAdapter collects the data, and each row uses the volume_list_row xml layout
        mCA = new SimpleCursorAdapter(this, R.layout.volume_list_row, mC, from, to);
        setListAdapter(mCA);
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
						
		//when the user selects a volume, it should go into extended Info about it, creating the VolumeInfo activity
		Intent i = new Intent(this, VolumeInfo.class);
        //we also pass the information of the volume selection, sending the ID of the volume
        i.putExtra("id", id);
        
        startActivity(i);	
	}
	
	//downloads an image and saves it as a JPEG under the given file name in the given folder
	public String downloadImageToFile(String urlStr, String p_filePath, String imgType) {
		
		//Replace all the spaces (" ") with %20 to avoid exceptions
		String url = urlStr.replace(" ", "%20");
		
		InputStream in = null;
		Bitmap bmp = null;
		BitmapFactory.Options bmOptions;
		bmOptions = new BitmapFactory.Options();
		// A sample size of 1 decodes the image at full size.
		bmOptions.inSampleSize = 1;
		
		String generatedFileName = p_filePath;		
		
		String extStorage = Environment.getExternalStorageDirectory().toString();
		String software_folder = getResources().getString(R.string.software_folder);
		File sdCard = new File(extStorage+"/"+software_folder+"/"+imgType+"/");
		File imgFile = new File(sdCard, generatedFileName);
			
		try {
			in = OpenHttpConnection(url);
			bmp = BitmapFactory.decodeStream(in, null, bmOptions);
			if (in != null) {
				in.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e1.toString());
		}
		
		//Save particular size of image to disk
		OutputStream outStream = null;		 
		
		try {
		    // The file is opened, and emptied, even when no bitmap was decoded. The URI below is
		    // returned either way.
		    outStream = new FileOutputStream(imgFile);
		    if (bmp != null) {
		    	// Saved as JPEG at quality 70.
		    	bmp.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
		    }
		    outStream.flush();
		    outStream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    Log.e("dw_img", "Error parsing data " + e.toString());
		} catch (IOException e) {
		    e.printStackTrace();
		    Log.e("dw_img", "Error parsing data " + e.toString());
		}
		
		return Uri.fromFile(imgFile).toString();	//return the complete URI path
	}
	
	/**
	 * Failures after the connection is opened, including a non-HTTP URL failing the cast, are
	 * logged and give null. Errors from building the URL or opening the connection propagate as
	 * IOException.
	 */
	private InputStream OpenHttpConnection(String strURL)
	        throws IOException{
		InputStream inputStream = null;
	    URL url = new URL(strURL);
	    URLConnection conn = url.openConnection();
		
		try{
			HttpURLConnection httpConn = (HttpURLConnection)conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
			Log.e("dw_img", "Error parsing data " + ex.toString());			
		}

		return inputStream;
	}
	
	//creates a task to export all the issues in the database and create a CSV file that will be stored in the files folder of this software
		private class ExportAllYourIssuesToCSV extends AsyncTask<Void, Void, String> {
			@Override
			protected void onPreExecute() {
				showDialog(DIALOG_EXPORTING);
			}
			
			@Override
			protected String doInBackground(Void... unused) {
				
				//locates the export folder of the software
			    Resources res = getResources();
				String extStorage = Environment.getExternalStorageDirectory().toString();
				String parentFolder = res.getString(R.string.software_folder);		    	    	
		    	File sdCard = new File(extStorage+"/"+parentFolder+"/"+"export"+"/");
		    	File csvFile= new File(sdCard, "complete_collection_list.csv");
		    	
				try {
					// createNewFile does nothing if the file exists. FileWriter truncates it, so
					// each export replaces the previous one.
					csvFile.createNewFile();
	
					//file path
					csvWriter = new CSVWriter(new FileWriter(csvFile));                   
		            
		            //retrieve all the issues from DB
		            // A local cursor: the list's mC field may be replaced on the UI thread meanwhile.
		            Cursor mC = mDb.exportAllIssues();
		            
		            // The header comes from the cursor's column names. The loop below reads
		            // exactly columns 0 to 10, so the export query must return at least 11
		            // columns.
		            csvWriter.writeNext(mC.getColumnNames());
		            
		            while (mC.moveToNext()) {
		                //Which column you want to exprort
		                String arrStr[] ={mC.getString(0),mC.getString(1),mC.getString(2),mC.getString(3),mC.getString(4), mC.getString(5), mC.getString(6), mC.getString(7), mC.getString(8), mC.getString(9), mC.getString(10)};
		                csvWriter.writeNext(arrStr);                               
		            }
		            mC.close();
		            csvWriter.close();
		            // CSVWriter keeps write errors to itself; checkError reports them.
		            if (csvWriter.checkError())
		            	return null;
		        } catch(IOException e){
		              // A failed export returns null, so no success toast or share dialog follows.
		              Log.e("Exporting", e.getMessage(), e);
		              return null;
		        }
			
				//we want to return the file name to the final function
				
				return csvFile.getName();
			}
			
			@Override
			protected void onPostExecute(String nameFile) {
				dismissDialog(DIALOG_EXPORTING);
				if (nameFile == null) {
					Toast.makeText(ListVolumes.this, "Export failed", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(ListVolumes.this, nameFile+" saved to the export folder", Toast.LENGTH_LONG).show();
				
				ListVolumes.this.showDialog(DIALOG_SEND_MAIL);
			}
		}	
	
	/**
	 * Recomputes your_issues for volumes whose stored value is 0, then refreshes the list on the
	 * UI thread. your_issues and _id must hold numeric strings or parsing throws.
	 */
	private class UpdateYourIssuesFromVolume extends AsyncTask<Void, Void, Integer> {
		protected Integer doInBackground(Void... unused) {							
			int yourIssuesNumber;
			Cursor mC = mDb.fetchVolumesWithZeroYourIssues();
			while(mC.moveToNext()) {
				yourIssuesNumber = Integer.parseInt(mC.getString(mC.getColumnIndexOrThrow("your_issues")));
				if(yourIssuesNumber==0) {
					yourIssuesNumber = mDb.fetchAllIssuesFromVolumeQty(Long.parseLong(mC.getString(mC.getColumnIndexOrThrow("_id"))));
					mDb.updateVolumeYourIssues(Long.parseLong(mC.getString(mC.getColumnIndexOrThrow("_id"))), Integer.toString(yourIssuesNumber));
				}		
			}
			
			// The result is unused; onPostExecute only reloads.
			return 1;
		}		
			
		protected void onPostExecute(Integer none) {   
			fillData(currentTag);
		}	
	}
	
	//downloads a cover thumb and stores its location for an issue or a volume
	private class SaveCoverThumb extends AsyncTask< String, Void, Integer > {
		protected Integer doInBackground( String ... params) {	
			//1st method call: downloads image and saves it in the covers folder
			String uriPosterThumb = downloadImageToFile(params[1], params[2]+params[0]+"_thumb.jpg", "covers"); //POSTER
			
			//2nd method call: updates image thumb field
			if(params[2].equals("issue_")) {
				mDb.setIssueCover(Long.parseLong(params[0]), params[3], uriPosterThumb);
			} else {
				mDb.setVolumeCover(Long.parseLong(params[0]), params[3], uriPosterThumb);
			}
							
			return 0;
		}
		
		protected void onPostExecute(Integer none) {
		}
	}
	
	//this is responsible for updating all the data for the volumes (mainly to add new issues)
	private class UpdateVolumes extends AsyncTask< Void, Void, Integer > {		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();  
			
			//prepare the progress notification
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(ListVolumes.this);
				mBuilder.setContentTitle("Updating Catalog Library")
				    .setContentText("Update in progress")
				    .setSmallIcon(R.drawable.ic_menu_refresh);
			} 
		}
		
		protected Integer doInBackground(Void... unused) {	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// An indeterminate bar under notification id 0. Completion reuses that id, so it
				// replaces this notification.
				mBuilder.setProgress(0, 0, true);
				mNotifyManager.notify(0, mBuilder.build());
			}
			
			Cursor mC = mDb.fetchAllVolumes();

			int totalVolumes = 0;
			
			String issuesQuery = null;
			long dbid;
			while(mC.moveToNext()) {
				dbid=Long.parseLong(mC.getString(mC.getColumnIndexOrThrow("_id")));
				try {
					//1st method call: fetches the volume data from the web
					issuesQuery = comicsWA.fetchVolume(Long.toString(dbid));
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing was fetched for this volume, so its row is left as it is.
					continue;
				}
				
				//2nd method call: updates the volume information in the database
				try{
					//from this we get the count of issues, the last update date and the issues
					JSONObject json_data = new JSONObject(issuesQuery);
					// The response must contain count_of_issues (an integer string),
					// date_last_updated and issues. Otherwise the JSONException is logged and this
					// volume is left unchanged.
					mDb.updateVolume(dbid, Integer.parseInt(json_data.getString("count_of_issues")), json_data.getString("date_last_updated"), json_data.getString("issues"));
				}catch(JSONException e){
			        Log.e("log_tag", "Error parsing data "+e.toString());
			    }
				
				// Every fetched row is counted, including ones that failed to parse.
				totalVolumes = totalVolumes + 1;
			}
			mC.close();
			
			return totalVolumes;
		}	
		
		@Override
		protected void onPostExecute(Integer result) {		
			// Reloads with the tag shown before the update started.
			fillData(currentTag);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				//Update complete
				mBuilder.setContentText("Update complete")
		        // Removes the progress bar
		        .setProgress(0,0,false);
				mNotifyManager.notify(0, mBuilder.build());
			} else {
				Toast.makeText(ListVolumes.this, "Update complete", Toast.LENGTH_LONG).show();
			}	
		}
	}
}
