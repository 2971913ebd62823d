/*
 * Runs the main screen of a comic collection app. A navigation drawer switches between four lists
 * (volumes, mixed issues, wish list, pull list), and each list is shown as a fragment in the
 * content frame. The first three lists also get a tag spinner in the action bar. At creation the
 * activity asks for an API key if none is stored, shows a what's-new dialog when the installed
 * version changes, runs a database maintenance step, may start the weekly update, and creates its
 * storage folders. Background tasks chain together: UpdateVolumes refreshes changed volumes and
 * can start AddIssueToDB, which inserts the newest issue and starts SavePosters to download its
 * covers. The CSV export ends by offering to share the file. Search text is sent to whichever list
 * fragment is visible. The shared state is mDb, the PREFS_NAME preferences and tagsList.
 */
package com.dravotro.cbcollector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

	/**
	 * Drawer rows are TextViews. The selected row is shown by bold text on gray, which
	 * DrawerItemClickListener sets and onWindowFocusChanged sets for the first row.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Used from both the UI thread and the background tasks. It is opened in onCreate and then
	 * replaced by the instance that bugFixer opens.
	 */
	private CollectorDbAdapter mDb;
	private ComicsWebAdapter comicsWA;

	/**
	 * Both fields are assigned only inside the export task. UpdateVolumes uses its own local
	 * cursor of the same name instead of mC.
	 */
	private CSVWriter csvWriter;
	private Cursor mC;

	private SharedPreferences settings;

	/**
	 * mTitle is shown while the drawer is closed and mDrawerTitle while it is open. Both start as
	 * the activity title, and setTitle changes mTitle.
	 */
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String version_name;
	private String[] mDrawerOptions;

	private ProgressDialog progDialogExporting;

	/**
	 * Holds the tags currently behind the action bar spinner. The navigation callbacks index this
	 * field by spinner position, so it is replaced together with the spinner adapter in each
	 * set*ListActionBar method.
	 */
	private List<String> tagsList;
	/**
	 * Lets the first-focus setup in onWindowFocusChanged run once per activity instance.
	 */
	private boolean firstStart = true;
	/**
	 * Placeholder image URI. It is stored as the cover of newly inserted issues and used when a
	 * cover download throws.
	 */
	Uri defaultImg = Uri
			.parse("android.resource://com.dravotro.cbcollector/2130837634");
	/**
	 * Cover URL used for both the full image and the thumbnail when an issue's JSON has no usable
	 * image object.
	 */
	String defaultImgUrl = "http://images.example/images/dummy_cover.png";

	/**
	 * Both are created in UpdateVolumes.onPreExecute only on Honeycomb or later. The task's other
	 * steps use them only under the same version check.
	 */
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;

	/**
	 * Dialog ids passed to showDialog, each matched by a case in onCreateDialog.
	 */
	public static final int DIALOG_WHATS_NEW = 0;
	/**
	 * Preferences file for the keys read or written here: apiKey, version, autoUpdate, dayOfYear,
	 * pullList, wifi and whatsnew.
	 */
	public static final String PREFS_NAME = "CBC_PrefsFile";
	public static final int DIALOG_EXPORT_YOUR_LIST = 3;
	public static final int DIALOG_EXPORTING = 4;
	public static final int DIALOG_SEND_MAIL = 5;
	public static final int DIALOG_CHOOSE_TAG = 6;
	public static final int DIALOG_WANT_EXIT = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		comicsWA = new ComicsWebAdapter(this);
		settings = getSharedPreferences(PREFS_NAME, 0);

		// The database is opened before the startup steps below because several of them read it.
		mDb = new CollectorDbAdapter(this);
		mDb.open();

		mTitle = mDrawerTitle = getTitle();
		mDrawerOptions = getResources().getStringArray(R.array.drawer_options);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, mDrawerOptions));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Opening or closing the drawer swaps the title and invalidates the menu. That lets
		// onPrepareOptionsMenu hide the settings item while the drawer is open.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// startActivity in checkAPIkey does not block, so every later step still runs when the key
		// screen opens. initialSetUp runs last, which means the folders are created after any
		// update task has been started.
		checkAPIkey();
		whatsNew();
		bugFixer();
		doPullListUpdate();
		initialSetUp();
	}

	/**
	 * A missing apiKey reads back as the default empty value, so it opens PersonalApiKey on top of
	 * this activity.
	 */
	public void checkAPIkey() {
		// restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		String propertyApiKey = settings.getString("apiKey", "");

		if (propertyApiKey.equals("")) {
			// Sequence of launching an Activity from an Activity
			Intent intent = new Intent(this, PersonalApiKey.class);
			startActivity(intent);
		}
	}

	/**
	 * Creates the cache, covers and export folders under the external storage root plus the
	 * software_folder string. mkdirs leaves existing folders alone and its result is not checked.
	 * downloadImageToFile writes into covers, and the export writes into export.
	 */
	public void initialSetUp() {
		Resources res = getResources();
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		String softwareFolder = res.getString(R.string.software_folder);
		// Cache folder
		File cacheDirectory = new File(extStorageDirectory + "/"
				+ softwareFolder + "/cache/");
		cacheDirectory.mkdirs();
		// Folder to store all the posters downloaded
		File postersDirectory = new File(extStorageDirectory + "/"
				+ softwareFolder + "/covers/");
		postersDirectory.mkdirs();
		// Folder to store the CSV file exported
		File exportDirectory = new File(extStorageDirectory + "/"
				+ softwareFolder + "/export/");
		exportDirectory.mkdirs();
	}

	/**
	 * Runs the automatic update only when autoUpdate is on, today is Wednesday, and the stored
	 * dayOfYear differs from today. Example: on a Wednesday that is day 150, the first launch
	 * starts the update and stores 150. A second launch that day sees 150 and skips. The next
	 * Wednesday, day 157, runs again. The day is stored right after updateAllVolumes returns,
	 * including when that method starts nothing because WiFi is required and missing.
	 */
	public void doPullListUpdate() {
		// restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		Calendar calendar = Calendar.getInstance();
		int DAY_OF_WEEK = calendar.get(Calendar.DAY_OF_WEEK);
		int DAY_OF_YEAR = calendar.get(Calendar.DAY_OF_YEAR);

		Boolean updatePull = settings.getBoolean("autoUpdate", false);

		if (updatePull == true) {
			if (DAY_OF_WEEK == Calendar.WEDNESDAY) {
				if (settings.getInt("dayOfYear", 0) != DAY_OF_YEAR) {
					updateAllVolumes();
					editor.putInt("dayOfYear", DAY_OF_YEAR);
					editor.commit();
				}
			}
		}
	}

	/**
	 * Marks the issue row with this id in the pull list, but only while the pullList preference is
	 * on. AddIssueToDB passes the row id returned by insertIssue.
	 */
	public void addPullListIssue(long issueId) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		Boolean markInPullList = settings.getBoolean("pullList", false);

		if (markInPullList == true) {
			mDb.setPullListIssue(issueId);
		}
	}

	/**
	 * Opens a fresh adapter and assigns it to mDb, so every later use goes through this instance.
	 * Only then does it call the adapter's own bugFixer.
	 */
	public void bugFixer() {
		mDb = new CollectorDbAdapter(this);
		mDb.open();
		mDb.bugFixer();
	}

	/**
	 * Compares the stored version name with the installed versionName. On a difference it stores
	 * the new name before showing the dialog, so the dialog appears once per version change,
	 * including on a first run with nothing stored. A NameNotFoundException only prints a trace.
	 */
	public void whatsNew() {
		// restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version_name = settings.getString("version", "");

			if (!version_name.equals(pInfo.versionName)) {
				// Save the visit preferences
				editor.putString("version", pInfo.versionName);
				// Commit the edits!
				editor.commit();
				showDialog(DIALOG_WHATS_NEW);

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstStart) {

			TextView v = (TextView) mDrawerList.getChildAt(0);
			v.setTypeface(Typeface.DEFAULT_BOLD);
			v.setBackgroundColor(Color.GRAY);
			setVolumeListActionBar();
			firstStart = false;

		}

	}

	/**
	 * Switches the action bar to list navigation, with one spinner entry per tag from the
	 * database. Picking a position replaces the content frame with a ListVolumesFragment that
	 * receives that tag under "tags". The transaction tag "ListVolumeFragment" is spelled
	 * differently from the class name and must match the lookup in searchQueryListener.
	 */
	private void setVolumeListActionBar() {
		// Set-up action bar.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		tagsList = new ArrayList<String>();
		tagsList = mDb.get_ListOfAllTags();
		SpinnerAdapter mSpinnerAdapter = new ArrayAdapter<String>(
				getSupportActionBar().getThemedContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				tagsList);

		// Set-up navigation listener.
		ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				Fragment fragment = new ListVolumesFragment();
				Bundle args = new Bundle();
				args.putString("tags", tagsList.get(position));
				fragment.setArguments(args);
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.content_frame, fragment,
								"ListVolumeFragment").commit();

				return true;
			}
		};

		getSupportActionBar().setListNavigationCallbacks(mSpinnerAdapter,
				mOnNavigationListener);
	}

	/**
	 * Same flow as the volume list, but it uses the mixed-issue tags and adds
	 * ListMixIssuesFragment under the tag "ListMixIssuesFragment", which the search listener looks
	 * up.
	 */
	private void setMixIssuesListActionBar() {
		// Set-up action bar.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		tagsList = new ArrayList<String>();
		tagsList = mDb.get_ListOfMixIssuesTags();
		SpinnerAdapter mSpinnerAdapter = new ArrayAdapter<String>(
				getSupportActionBar().getThemedContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				tagsList);

		// Set-up navigation listener.
		ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				Fragment fragment = new ListMixIssuesFragment();
				Bundle args = new Bundle();
				args.putString("tags", tagsList.get(position));
				fragment.setArguments(args);
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.content_frame, fragment,
								"ListMixIssuesFragment").commit();

				return true;
			}
		};

		getSupportActionBar().setListNavigationCallbacks(mSpinnerAdapter,
				mOnNavigationListener);
	}

	/**
	 * Same flow as the volume list, but it uses the wish-list tags and adds ListWishIssuesFragment
	 * under the tag "ListWishIssuesFragment".
	 */
	private void setWishIssuesListActionBar() {
		// Set-up action bar.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		tagsList = new ArrayList<String>();
		tagsList = mDb.get_ListOfWishIssuesTags();
		SpinnerAdapter mSpinnerAdapter = new ArrayAdapter<String>(
				getSupportActionBar().getThemedContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				tagsList);

		// Set-up navigation listener.
		ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				Fragment fragment = new ListWishIssuesFragment();
				Bundle args = new Bundle();
				args.putString("tags", tagsList.get(position));
				fragment.setArguments(args);
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager
						.beginTransaction()
						.replace(R.id.content_frame, fragment,
								"ListWishIssuesFragment").commit();

				return true;
			}
		};

		getSupportActionBar().setListNavigationCallbacks(mSpinnerAdapter,
				mOnNavigationListener);
	}

	/**
	 * Leaves tagsList untouched and passes no arguments to the fragment. The title is set by hand
	 * because no spinner supplies one.
	 */
	private void setPullIssuesListActionBar() {

		// The pull list has no tag spinner, so the one left by another list is removed.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setTitle("Pull List");
		Fragment fragment = new ListPullIssuesFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager
				.beginTransaction()
				.replace(R.id.content_frame, fragment, "ListPullIssuesFragment")
				.commit();

	}

	/**
	 * On every text change, looks up all four list fragments by their transaction tags and filters
	 * only the visible ones. Each drawer choice replaces content_frame, so normally just one
	 * matches. Both methods return false, which leaves the SearchView's default handling in place.
	 */
	private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String query) {

			ListVolumesFragment listVolfragment = (ListVolumesFragment) getSupportFragmentManager()
					.findFragmentByTag("ListVolumeFragment");
			ListMixIssuesFragment listMixIssuesFrag = (ListMixIssuesFragment) getSupportFragmentManager()
					.findFragmentByTag("ListMixIssuesFragment");
			ListWishIssuesFragment listWishIssuesFrag = (ListWishIssuesFragment) getSupportFragmentManager()
					.findFragmentByTag("ListWishIssuesFragment");
			ListPullIssuesFragment listPullIssuesFrag = (ListPullIssuesFragment) getSupportFragmentManager()
					.findFragmentByTag("ListPullIssuesFragment");

			if (listVolfragment != null && listVolfragment.isVisible()) {
				listVolfragment.filterLisVolumes(query);
			}

			if (listMixIssuesFrag != null && listMixIssuesFrag.isVisible()) {
				listMixIssuesFrag.filterIssues(query);
			}

			if (listWishIssuesFrag != null && listWishIssuesFrag.isVisible()) {
				listWishIssuesFrag.filterIssues(query);
			}

			if (listPullIssuesFrag != null && listPullIssuesFrag.isVisible()) {
				listPullIssuesFrag.filterIssues(query);
			}
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		// The search action view is where the query listener gets attached. It assumes the
		// inflated menu contains action_search_issue with a SearchView.
		MenuItem searchItem = menu.findItem(R.id.action_search_issue);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		searchView.setOnQueryTextListener(searchQueryListener);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// Runs after the drawer toggle invalidates the menu, so the settings item disappears while
		// the drawer is open.
		menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Taps on the home icon go to the toggle first, which opens or closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action bar actions click
		switch (item.getItemId()) {
		case R.id.action_add_issue:

			Intent intent = new Intent(this, AdvanceSearch.class);
			startActivity(intent);
			return true;
		case R.id.action_update:
			// Goes through the same WiFi preference check as the weekly update.
			updateAllVolumes();
			return true;
		case R.id.action_export_list:
			showDialog(DIALOG_EXPORT_YOUR_LIST);
			return true;
		case R.id.action_clear_pull_list:
			// Clears every pull-list mark in the database at once, without asking for
			// confirmation.
			mDb.removeAllPullList();
			return true;
		case R.id.action_settings:
			intent = new Intent(this, CollectorSettings.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() { // to create an Alert to confirm
		// Back never leaves directly. The activity finishes only through the Yes button of
		// DIALOG_WANT_EXIT.
		showDialog(DIALOG_WANT_EXIT);
	}

	/**
	 * Resets the style of every laid-out row, then highlights the tapped one and maps positions 0
	 * to 3 onto the four list setups. getChildAt returns null for rows that are not laid out,
	 * which is why the null check is there. Any higher position only restyles the rows and closes
	 * the drawer.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			for (int i = 0; i < parent.getCount(); i++) {
				TextView v = (TextView) parent.getChildAt(i);
				if (v != null) {
					v.setTypeface(Typeface.DEFAULT);
					v.setBackgroundColor(Color.BLACK);
				}
			}
			((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
			((TextView) view).setBackgroundColor(Color.GRAY);

			if (position == 0)
				setVolumeListActionBar();
			if (position == 1)
				setMixIssuesListActionBar();
			if (position == 2)
				setWishIssuesListActionBar();
			if (position == 3)
				setPullIssuesListActionBar(); // Pull List

			mDrawerLayout.closeDrawers();
		}

	}

	/**
	 * Shows the volume list for the first tag, so tagsList must not be empty. It also marks the
	 * row as checked and sets the title from mDrawerOptions at the same position.
	 */
	private void selectItem(int position) {

		Fragment fragment = new ListVolumesFragment();
		Bundle args = new Bundle();
		args.putString("tags", tagsList.get(0));
		fragment.setArguments(args);

		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

		// update selected item and title, then close the drawer
		mDrawerList.setItemChecked(position, true);
		setTitle(mDrawerOptions[position]);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title in mTitle so that closing the drawer restores it.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the change on so the drawer toggle's icon matches the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Checks only the WiFi network type, so mobile data counts as not connected. A missing
	 * ConnectivityManager or NetworkInfo also gives false.
	 */
	private static boolean isConnected(Context context) {
		NetworkInfo info = null;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		if (manager != null) {
			info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		return info == null ? false : info.isConnected();
	}

	/**
	 * Managed dialogs are built once per id and cached. Handlers call removeDialog so the next
	 * showDialog rebuilds the dialog. DIALOG_EXPORTING is only dismissed, so its ProgressDialog is
	 * reused on later exports.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog alert;

		switch (id) {
		case DIALOG_WHATS_NEW:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("What's New: " + getString(R.string.whats_new))
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();

									// save changes
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putBoolean("whatsnew", true);
									editor.commit();
									removeDialog(DIALOG_WHATS_NEW);
								}
							});
			alert = builder.create();
			return alert;

		case DIALOG_EXPORT_YOUR_LIST:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Do you want to export all your issues to a CSV file?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Starts the export. The task's onPreExecute then shows the
									// DIALOG_EXPORTING progress dialog.
									new ExportAllYourIssuesToCSV()
											.execute();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									removeDialog(DIALOG_EXPORT_YOUR_LIST);
								}
							});

			alert = builder.create();
			return alert;
		case DIALOG_EXPORTING:
			// Created once and kept in a field so the export task can dismiss it. Its progress is
			// set to 0 here.
			progDialogExporting = new ProgressDialog(this);
			progDialogExporting.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDialogExporting.setProgress(0);
			progDialogExporting.setMessage("Exporting Your Issues...");
			return progDialogExporting;
		case DIALOG_SEND_MAIL:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want to share this exported list file?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Rebuilds the same path that the export task writes to, then
									// shares that file through ACTION_SEND. The chooser lets the
									// user pick an app, with the file URI as EXTRA_STREAM.
									removeDialog(DIALOG_SEND_MAIL);
									Resources res = getResources();
									String extStorageDirectory = Environment
											.getExternalStorageDirectory()
											.toString();
									String softwareFolder = res
											.getString(R.string.software_folder);
									Uri uri = Uri.fromFile(new File(
											extStorageDirectory + "/"
													+ softwareFolder + "/"
													+ "export" + "/",
											"complete_collection_list.csv"));

									Intent i = new Intent(Intent.ACTION_SEND);
									i.putExtra(Intent.EXTRA_SUBJECT,
											"Comic Books Collector List");
									i.putExtra(Intent.EXTRA_TEXT,
											"Attached is the list of issues from my complete collection");
									i.putExtra(Intent.EXTRA_STREAM, uri);
									i.setType("text/plain");
									startActivity(Intent.createChooser(i,
											"Send mail"));
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									removeDialog(DIALOG_SEND_MAIL);
								}
							});

			alert = builder.create();
			return alert;

		case DIALOG_WANT_EXIT:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want to exit the application?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									MainActivity.this.finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									removeDialog(DIALOG_WANT_EXIT);
								}
							});

			alert = builder.create();
			return alert;
		default:
			return null;
		}
	}

	/**
	 * With the wifi preference on, the update starts only when isConnected finds WiFi. Otherwise a
	 * toast explains why nothing happened. With the preference off, the update starts on any
	 * connection.
	 */
	public void updateAllVolumes() {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		Boolean checkWifi = settings.getBoolean("wifi", false);

		if (checkWifi == true) {
			if (isConnected(MainActivity.this)) {
				Toast.makeText(getApplicationContext(),
						"Updating your collection...", Toast.LENGTH_SHORT)
						.show();
				new UpdateVolumes().execute();
			} else {
				Toast.makeText(MainActivity.this, "No WiFi connection available",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(getApplicationContext(),
					"Updating your collection...", Toast.LENGTH_SHORT).show();
			new UpdateVolumes().execute();

		}
	}

	public String downloadImageToFile(String imgUrl, String fileName,
			String saveFolder) {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 1;
		Bitmap bitmap = null;
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		String softwareFolder = getResources().getString(
				R.string.software_folder);
		File file = new File(extStorageDirectory + "/" + softwareFolder + "/"
				+ saveFolder + "/", fileName);

		try {
			InputStream in = OpenHttpConnection(imgUrl);
			bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
			in.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e1.toString());
		}

		// Save the image
		try {
			OutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70,
					outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e.toString());
		}

		return android.net.Uri.fromFile(file).toString();
	}

	/**
	 * Sends a plain GET and returns the body stream only for HTTP 200. Other status codes, or an
	 * exception while connecting, give null. The cast sits inside the try, so a non-HTTP URL also
	 * gives null. Errors from new URL or openConnection propagate to the caller.
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException {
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

	/**
	 * Shows the progress dialog on the UI thread, writes the CSV in the background, and then
	 * reports the result back on the UI thread. The return value is the file name on success or
	 * null on failure.
	 */
	private class ExportAllYourIssuesToCSV extends AsyncTask<Void, Void, String> {

		protected void onPreExecute() {
			showDialog(DIALOG_EXPORTING);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Resources res = getResources();
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			String softwareFolder = res.getString(R.string.software_folder);
			File file = new File(extStorageDirectory + "/" + softwareFolder
					+ "/" + "export" + "/", "complete_collection_list.csv");

			try {
				// createNewFile does nothing if the file already exists, and FileWriter truncates
				// it. Each export therefore overwrites the previous one.
				file.createNewFile();
				csvWriter = new CSVWriter(new FileWriter(file));
				mC = mDb.exportAllIssues();
				// header row with the column names
				csvWriter.writeNext(mC.getColumnNames());
				while (mC.moveToNext()) {
					// Writes columns 0 through 10 of each row as strings, so the export cursor
					// needs at least 11 columns.
					String arrStr[] = { mC.getString(0), mC.getString(1),
							mC.getString(2), mC.getString(3), mC.getString(4),
							mC.getString(5), mC.getString(6), mC.getString(7),
							mC.getString(8), mC.getString(9), mC.getString(10) };
					csvWriter.writeNext(arrStr);
				}
				mC.close();
				csvWriter.close();
				// CSVWriter keeps write errors to itself; checkError reports them.
				if (csvWriter.checkError())
					return null;

			} catch (IOException e) {
				Log.e("Exporting", e.getMessage(), e);
				return null;
			}
			// A failed export returns null, so onPostExecute reports the failure and offers no
			// file to share.
			return file.getName();
		}

		@Override
		protected void onPostExecute(String file) {
			dismissDialog(DIALOG_EXPORTING);
			if (file == null) {
				Toast.makeText(MainActivity.this, "Export failed", Toast.LENGTH_LONG)
						.show();
				return;
			}
			Toast.makeText(MainActivity.this,
					file + " saved to the export folder", Toast.LENGTH_LONG)
					.show();
			showDialog(DIALOG_SEND_MAIL);
		}
	}

	/**
	 * Goes through every active volume and counts those whose issue count changed. On Honeycomb
	 * and later, progress appears as notification id 0, which is replaced when the task ends.
	 * Older versions get toasts instead.
	 */
	private class UpdateVolumes extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Sets up the Notification Builder
				mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(MainActivity.this);
				mBuilder.setContentTitle("Updating Catalog Library")
						.setContentText("Update in progress")
						.setSmallIcon(R.drawable.ic_main_cbc);
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			Integer countTitlesProcessed = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				// Zero max with indeterminate true shows a spinning bar while the volumes are
				// processed.
				mBuilder.setProgress(0, 0, true);
				mNotifyManager.notify(0, mBuilder.build());
			}

			Cursor mC = mDb.fetchAllVolumesActive();
			String newIssueId;
			String jsonVolume = null;
			while (mC.moveToNext()) {
				// The row id is read as a string and parsed to a long before it is sent to the web
				// adapter.
				long volume_id = Long.parseLong(mC.getString(mC
						.getColumnIndexOrThrow("_id")));

				try {
					jsonVolume = comicsWA.fetchVolume(Long.toString(volume_id));
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing was fetched for this volume, so its row is left as it is.
					continue;
				}
				try {

					JSONObject json_data = new JSONObject(jsonVolume);

					// check for latest updates to volume
					String new_count_updated = json_data
							.getString("count_of_issues");

					String old_count_updated = mC.getString(mC
							.getColumnIndexOrThrow("count_of_issues"));

					// The counts are compared as strings: "42" against "43" triggers an update,
					// and equal strings skip the volume. The update stores the new count as an
					// int, the last-updated date and the raw issues JSON.
					if (new_count_updated.equals(old_count_updated) == false) {
						mDb.updateVolume(
								volume_id,
								Integer.parseInt(json_data
										.getString("count_of_issues")),
								json_data.getString("date_last_updated"),
								json_data.getString("issues"));

						// get the last issue id in the array of issues
						JSONArray jsonIssuesVolumeArray = new JSONArray(
								json_data.getString("issues"));
						// Takes the last element of the issues array as the newest issue. With an
						// empty array, getJSONObject(-1) throws a JSONException, which is caught
						// below. By then the volume has already been updated, but it is not
						// counted.
						JSONObject jsonIssueVolumeObj = jsonIssuesVolumeArray
								.getJSONObject(jsonIssuesVolumeArray.length() - 1);
						newIssueId = jsonIssueVolumeObj.getString("id");

						// Add to pull list functionality
						SharedPreferences settings = getSharedPreferences(
								PREFS_NAME, 0);
						SharedPreferences.Editor editor = settings.edit();

						Boolean markInPullList = settings.getBoolean("pullList",
								false);
						if (markInPullList == true) {
							// Only when pullList is on: fetches that newest issue by its id and
							// inserts it through AddIssueToDB.
							new AddIssueToDB().execute(new String[] { newIssueId });
						}
						// Counts only volumes that were updated and whose newest-issue id was read
						// without error.
						countTitlesProcessed++;
					}

				} catch (JSONException e) {
					// A malformed response or a missing key skips this volume, and the loop moves
					// on to the next.
					Log.e("log_tag", "Error parsing data " + e.toString());
				}

			}
			mC.close();

			return countTitlesProcessed;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				// When the loop is finished, updates the notification
				mBuilder.setContentText("Update complete").setProgress(0
						 ,0, false);
				mNotifyManager.notify(0, mBuilder.build());
			}
			else{
				Toast.makeText(MainActivity.this, "Update complete",Toast.LENGTH_LONG).show();
				Toast.makeText(MainActivity.this,
						result.toString() + " titles updated", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	// Add Issue to DB functionality
	private class AddIssueToDB extends AsyncTask<String, Void, String> {

		/**
		 * Fetches one issue's JSON by id. An IOException leaves the result null, and onPostExecute
		 * then returns without doing anything.
		 */
		@Override
		protected String doInBackground(String... issue_id) {
			String jsonIssue = null;
			try {
				jsonIssue = comicsWA.fetchIssue(issue_id[0].toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonIssue;
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed fetch gives no issue to add.
			if (result == null)
				return;
			try {

				// The volume object is nested in the issue JSON as a string under "volume". Only
				// its id is used.
				JSONObject json_data = new JSONObject(result);
				JSONObject json_volume = new JSONObject(
						json_data.getString("volume"));
				String cover_thumb_url;
				String cover_url;
				String issue_id = json_data.getString("id");
				String volume_id = json_volume.getString("id");

				// A missing or malformed image object sets both the full cover URL and the
				// thumbnail URL to defaultImgUrl, so the download below still has URLs to try.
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

				// save added issue to DB and get the new added row id
				String read_it_settings = "0";
				String own_it_settings = "0";
				String wish_list_settings = "1";

				long issueId = mDb.insertIssue(Integer.parseInt(json_data
						.getString("id")), json_data
						.getString("date_last_updated"), json_data
						.getString("description"), defaultImg
						.toString(), cover_thumb_url, json_data
						.getString("issue_number"), json_data
						.getString("name"), json_data
						.getString("person_credits"), json_data
						.getString("cover_date"), json_data
						.getString("site_detail_url"), volume_id,
						wish_list_settings, own_it_settings, "0.00", "0",
						read_it_settings);

				// addPullListIssue checks the pullList preference again before marking the new
				// row. SavePosters then receives the API issue id, the cover URL, the "issue_"
				// prefix and the thumbnail URL.
				addPullListIssue(issueId);
				new SavePosters()
						.execute(new String[] { issue_id, cover_url, "issue_", cover_thumb_url });

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}

		}
	}

	// Downloads the cover and its thumbnail and stores their URIs in the DB
	private class SavePosters extends AsyncTask<String, Void, Integer> {

		/**
		 * params[0] is the id and params[2] is the file prefix: for example, "12345" and "issue_"
		 * give issue_12345.jpg and issue_12345_thumb.jpg in covers. Any exception from a download
		 * sets defaultImg for that image instead. The "issue_" prefix stores the result with
		 * setIssueCover, and any other prefix uses setVolumeCover.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			String uriNewPoster;
			String uriNewPosterThumb;

			try {
				uriNewPoster = downloadImageToFile(params[1], params[2]
						+ params[0] + ".jpg", "covers");
			} catch (Exception e) {
				e.printStackTrace();
				uriNewPoster = defaultImg.toString();
			}
			try {
				uriNewPosterThumb = downloadImageToFile(params[3],
						params[2] + params[0] + "_thumb" + ".jpg", "covers");
			} catch (Exception e) {
				e.printStackTrace();
				uriNewPosterThumb = defaultImg.toString();
			}

			// save cover_url
			if (params[2].equals("issue_")) {
				mDb.setIssueCover(Long.parseLong(params[0]), uriNewPoster,
						uriNewPosterThumb);
			} else {
				mDb.setVolumeCover(Long.parseLong(params[0]), uriNewPoster,
						uriNewPosterThumb);
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// do nothing
		}
	}
}
