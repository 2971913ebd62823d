/*
 * Shows one stored volume, found by the id in the launching intent, in four swipeable tabs: an
 * overview, owned issues, wish-list issues, and the issues parsed from the JSON stored on the
 * volume. The pager adapter records the fragment instance it places at each position, and
 * setVolumeViewFragment uses the current tab position to reload that fragment from the database on
 * resume, on page change and on a local sync-complete broadcast. The options menu covers sharing,
 * title tags, deleting the volume, adding an issue and CSV export. Tags live in tagNames, which
 * loadTags rebuilds. Export runs in an AsyncTask behind a progress dialog and then offers to share
 * the written file.
 */
package com.dravotro.cbcollectorve;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.TagDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Fragments.ListIssuesFragment;
import com.dravotro.cbcollectorve.Fragments.VolumeMainInfoFragment;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VolumeMain extends AppCompatActivity implements ActionBar.TabListener {

	/**
	 * Intent extra and fragment argument key holding the volume's database id as a string;
	 * onCreate reads it and getItem passes it on to the overview fragment.
	 */
	public static final String VOLUME_ID = "volumeDbId";
	/**
	 * Extra key used to hand an issue's database id to IssueInfo.
	 */
	public static final String ISSUE_ID = "issueDbId";
	public static final String COVER_URL = "Cover URL";

	/**
	 * Ids for the showDialog/onCreateDialog mechanism; onCreateDialog switches on these values and
	 * returns null for any id it does not list.
	 */
	public static final int DIALOG_DELETE_VOLUME = 0;
	public static final int DIALOG_EXPORT_YOUR_LIST = 3;
	public static final int DIALOG_EXPORTING = 4;
	public static final int DIALOG_SEND_MAIL = 5;
	public static final int DIALOG_DOWNLOADING_COVER = 11;

	/**
	 * Loaded once in onCreate and dereferenced without null checks everywhere else, so a volume
	 * row must exist for the id in the intent.
	 */
	private Volume mVolume;

	private VolumeMainPagerAdapter mVolumeMainPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Index of the visible tab; it starts at 0, so the first onResume refreshes the overview tab.
	 */
	private int mTabPosition;

	private ShareActionProvider mShareActionProvider;

	/**
	 * Backing list for the tag dialog: entry 0 is "Add New", entry 1 is "Delete All", and the
	 * title tags follow by name. The dialog maps a clicked position straight back to this list, so
	 * it must match the array the dialog was built from.
	 */
	private List<String> tagNames = new ArrayList<String>();

	private VolumeDao volumeDao;
	private IssueDao issueDao;
	private TagDao tagDao;
	private DaoSession daoSession;

	private SaveHelper mSaveHelper;

	/**
	 * The four fragment fields are set in the adapter's instantiateItem and stay null until the
	 * pager has created or restored the fragment for that position.
	 */
	private VolumeMainInfoFragment volumeMainInfoFragment;
	private ListIssuesFragment ownListIssueFragment;
	private ListIssuesFragment wishListIssueFragment;
	private ListIssuesFragment availableListIssueFragment;

	/**
	 * Created in onCreateDialog for DIALOG_EXPORTING.
	 */
	private ProgressDialog progDialogExporting;

	/**
	 * Opened and closed inside the export task's background thread.
	 */
	private CSVWriter csvWriter;

	// Broadcast fired when sync with firebase is complete
	BroadcastReceiver firebaseSyncCompleteReciever =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Registered in onResume and unregistered in onPause, so a sync broadcast reloads the
			// visible tab only while this screen is in the foreground.
			setVolumeViewFragment();

		}
	};

	/**
	 * This is called when the Activity is created.
	 * @param savedInstanceState This Activity's previous state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_volume_main_info);

		// Precondition: the launching intent carries extras containing VOLUME_ID, otherwise
		// getExtras() returns null here.
		String volumeDbId = getIntent().getExtras().getString(VOLUME_ID);

		// The DAOs come from the session held by the application object, so entities loaded here
		// share that session's cache with the rest of the app.
		daoSession = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession();
		volumeDao = daoSession.getVolumeDao();
		issueDao = daoSession.getIssueDao();
		tagDao = daoSession.getTagDao();

		mSaveHelper = new SaveHelper(this);

		// unique() yields null when no row matches and throws when more than one does; the lines
		// below assume exactly one row.
		mVolume = volumeDao.queryBuilder().where(VolumeDao.Properties.Id.eq(volumeDbId)).unique();

		StringBuilder sb = new StringBuilder();
		if(mVolume.getVolumeName()!= null) {
			sb.append(mVolume.getVolumeName());
		}
		if(mVolume.getStartYear()!= null) {
			sb.append("(");
			sb.append(mVolume.getStartYear());
			sb.append(")");
		}

		// Title such as "Saga (2012)" for name Saga and start year 2012; a null field is
		// concatenated as the text "null".
		getSupportActionBar().setTitle(mVolume.getVolumeName() +" ("+mVolume.getStartYear()+")");

		// The returned list is not used here. The call resolves the volume's issue relation now;
		// export and delete reset it first, so they see the issues as stored when they run.
		mVolume.getIssues();

		// Runs before the adapter exists, so volumeMainInfoFragment is still null and only
		// tagNames gets filled.
		loadTags();

		mVolumeMainPagerAdapter = new VolumeMainPagerAdapter(getSupportFragmentManager());
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Tabs and pager are kept in step both ways: a swipe selects the tab in onPageSelected,
		// and a tab click moves the pager in onTabSelected.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager) findViewById(R.id.volume_pager);
		mViewPager.setAdapter(mVolumeMainPagerAdapter);
		mViewPager
				.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// When swiping between different sections, select the
						// corresponding tab.
						getSupportActionBar().setSelectedNavigationItem(
								position);
						// Must be stored before the refresh, because setVolumeViewFragment picks
						// its case from mTabPosition.
						mTabPosition = position;
						setVolumeViewFragment();
					}
				});
		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mVolumeMainPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the
			// listener for when this tab is selected.
			getSupportActionBar().addTab(
					getSupportActionBar()
							.newTab()
							.setText(
									mVolumeMainPagerAdapter.getPageTitle(i))
							.setTabListener(this));
		}

		// Insert the Ad mob ad at the bottom of the screen
		findViewById(R.id.adview_layout).setVisibility(View.VISIBLE);

		// A default ad request with no targeting options.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		 	.build();

		mAdView.loadAd(adRequest);

	}

	/**
	 * Reloads only the fragment for the current tab. Tabs 1 and 2 query this volume's issues with
	 * Own true or false, ordered by Number ascending, and tab 3 rebuilds its list from the stored
	 * JSON. When no JSON is stored, tab 3 is left showing its previous list.
	 */
	private void setVolumeViewFragment(){

		switch (mTabPosition){
			case 0:
				if(volumeMainInfoFragment!=null)
					volumeMainInfoFragment.getNextUnread();
				break;
			case 1:
				ownListIssueFragment.updateList(
						issueDao.queryBuilder().where(
								IssueDao.Properties.VolumeDbId.eq(mVolume.getId()),
								IssueDao.Properties.Own.eq(true)).orderAsc(IssueDao.Properties.Number).list());
				break;
			case 2:
				wishListIssueFragment.updateList(
						issueDao.queryBuilder().where(
								IssueDao.Properties.VolumeDbId.eq(mVolume.getId()),
								IssueDao.Properties.Own.eq(false)).orderAsc(IssueDao.Properties.Number).list());
				break;
			case 3:
				if(mVolume.getIssuesJSON() != null){

					JSONArray jSONIssues = null;
					try {
						jSONIssues = new JSONArray(mVolume.getIssuesJSON());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					availableListIssueFragment.updateList(Issue.JsonArrayToIssuesList(jSONIssues, mVolume.getVolumeId()));
				}
				break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshing here lets the visible tab pick up issues added or edited in activities
		// started from this screen once the user comes back.
		setVolumeViewFragment();

		// Pick up the sync with firebase complete message
		LocalBroadcastManager.getInstance(this).registerReceiver(firebaseSyncCompleteReciever, new IntentFilter("FirebaseSyncComplete"));

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregister the sync with firebase complete message
		LocalBroadcastManager.getInstance(this).unregisterReceiver(firebaseSyncCompleteReciever);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu_volume_info, menu);

	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Changing the pager item fires onPageSelected, which records the position and refreshes
		// that tab.
		mViewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home closes this activity rather than starting a parent activity.
			finish();
			return true;
		case R.id.menu_volume_info_share:
				shareComicBook();
			return true;
		case R.id.menu_volume_info_tag:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Items are shown in tagNames order, so the clicked index passed to onClick
				// selects the same name from tagNames.
				builder.setTitle("Title Tags:")
						.setItems(tagNames.toArray(new String[tagNames.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {

								final String selectedTag = tagNames.get(item);

								if(selectedTag.equals("Add New")) {

									final EditText userInput = new EditText(VolumeMain.this);
									new AlertDialog.Builder(VolumeMain.this)
											.setView(userInput)
											.setMessage("Add a new tag for this title:")
											.setCancelable(false)
											.setPositiveButton("Add",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int id) {
															// The new tag is linked to this volume and the view
															// is reloaded at once so the dialog list and the
															// overview show it.
															Tag tag = new Tag();
															tag.setVolumeDbId(mVolume.getId());
															tag.setName(userInput.getText().toString());
															mSaveHelper.saveEntity(tag);
															loadTags();
														}
													}
											)
											.setNegativeButton("Cancel", null)
											.show();

								} else if (selectedTag.equals("Delete All")) {

									new AlertDialog.Builder(VolumeMain.this)
											.setMessage("Do you want to delete all the tags from this title?")
											.setCancelable(false)
											.setPositiveButton("Yes",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int id) {

															// After the title's tags are deleted, the session
															// cache is cleared so stale Tag entities are not
															// reused, and loadTags queries the database afresh.
															mSaveHelper.deleteChildrenOfEntity(mVolume, "Tags", true);

															daoSession.clear();

															loadTags();
														}
													}
											)
											.setNegativeButton("No", null)
											.show();

								} else {

									new AlertDialog.Builder(VolumeMain.this)
											.setMessage("Do you want to delete the tag from this title?")
											.setCancelable(false)
											.setPositiveButton("Yes",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int id) {

															// Only title tags are listed, so only they are matched;
															// limit(1) deletes one of two same-named tags instead
															// of making unique() throw.
															Tag tag = tagDao.queryBuilder().where(TagDao.Properties.VolumeDbId.eq(mVolume.getId()), TagDao.Properties.Name.eq(selectedTag), TagDao.Properties.IssueDbId.isNull()).limit(1).unique();

															mSaveHelper.deleteEntity(tag);

															loadTags();
														}
													}
											)
											.setNegativeButton("No", null)
											.show();

								}

							}
						}).show();

				return true;
		    case R.id.menu_volume_info_delete:
			    	showDialog(DIALOG_DELETE_VOLUME);
			    return true;
		    case R.id.menu_volume_info_export_issues:
				    showDialog(DIALOG_EXPORT_YOUR_LIST);
				return true;
			case R.id.menu_volume_manual_issue:
				// The issue added there shows up in the owned or wish tab when onResume refreshes
				// the visible tab.
				Intent iAddIssue = new Intent(this, IssueUser.class);
				iAddIssue.putExtra(VOLUME_ID, mVolume.getId());
				startActivity(iAddIssue);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * Confirm dialog boxes
	 */
	protected Dialog onCreateDialog(int id) {
	    // The framework calls this once per id and caches the result until removeDialog is called
	    // for that id, which is why the No handlers remove their dialog so the next show builds it
	    // again.
	    Dialog dialog;
	    switch(id) {
	    case DIALOG_DELETE_VOLUME:
	    	android.app.AlertDialog.Builder builderDeleteVolume = new android.app.AlertDialog.Builder(this);
	    	builderDeleteVolume.setMessage("Do you want to remove this title and all its issues from your collection?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("Yes", 
					new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        		removeDialog(1);

							mVolume.resetIssues();
							// The activity finishes right after the delete because the volume it
							// displays no longer exists.
							mSaveHelper.deleteEntity(mVolume);
							
							finish();
	    	           }
	    	       })
	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	   				dialog.cancel();
							removeDialog(DIALOG_DELETE_VOLUME);
		    	           }
		    	       })
					;
	    	dialog = builderDeleteVolume.create();
	        break;
	    case DIALOG_EXPORT_YOUR_LIST:
	    	android.app.AlertDialog.Builder builderExportYourList = new android.app.AlertDialog.Builder(this);
	    	builderExportYourList.setMessage("Do you want to export all your issues to a CSV file?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {

	    	        	   // The task's onPreExecute shows the progress dialog on the UI thread
	    	        	   // before the file is written.
	    	        	   new ExportYourIssuesToCSV().execute();

	    	           }
	    	       })
	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	                dialog.cancel();
	    	    			removeDialog(DIALOG_EXPORT_YOUR_LIST);
	    	           }
	    	       })
					;
			dialog = builderExportYourList.create();
	        break;
	    case DIALOG_EXPORTING:
            // Kept in the field so the export task can refer to the same dialog instance.
            progDialogExporting = new ProgressDialog(VolumeMain.this);
            progDialogExporting.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progDialogExporting.setProgress(0);
            progDialogExporting.setMessage("Exporting Your Issues...");
	    	dialog = progDialogExporting;
	        break;
	    case DIALOG_SEND_MAIL:
	    	android.app.AlertDialog.Builder builderSendMail = new android.app.AlertDialog.Builder(this);
	    	builderSendMail.setMessage("Do you want to share this exported list file?")
	    	       .setCancelable(false)
	    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {

							removeDialog(DIALOG_SEND_MAIL);

							Resources res = getResources();

							String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
							String softwareFolder =  res.getString(R.string.software_folder);

							// Locate the exported CSV file to attach
							File fAttachment = new File(extStorageDirectory+"/"+softwareFolder+"/export/", mVolume.getVolumeId() +"_"+mVolume.getVolumeName()+".csv");

							Uri uri = Uri.fromFile(fAttachment);

							Intent i = new Intent(Intent.ACTION_SEND);
							i.putExtra(Intent.EXTRA_SUBJECT, "Comic Books Collector List");
							i.putExtra(Intent.EXTRA_TEXT, "Attached is the list of issues from my collection of "+ mVolume.getVolumeName());
							i.putExtra(Intent.EXTRA_STREAM, uri);
							i.setType("text/plain");
							startActivity(Intent.createChooser(i, "Send mail"));

	    	           }
	    	       })
	    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
		    	    		dialog.cancel();
		    	    		removeDialog(DIALOG_SEND_MAIL);
	    	           }
	    	       })
					;
			dialog = builderSendMail.create();
	        break;
	    case DIALOG_DOWNLOADING_COVER:
	    	ProgressDialog progDialogDownloadingCover = new ProgressDialog(VolumeMain.this);
			progDialogDownloadingCover.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialogDownloadingCover.setMessage("Downloading Cover...");
		    dialog = progDialogDownloadingCover;
		    break;
	    default:
	        // An unlisted id produces no dialog.
	        dialog = null;
	    }
	    return dialog;
	}

	public void showUnreadIssue(View v){

		// Picks the lowest-numbered unread issue of this volume; limit(1) keeps unique() from
		// throwing when several match, and it returns null when every issue is read.
		Issue issue = issueDao.queryBuilder().where(IssueDao.Properties.VolumeDbId.eq(mVolume.getId()), IssueDao.Properties.Read.eq(false)).orderAsc(IssueDao.Properties.Number).limit(1).unique();

		// When nothing is unread the click does nothing.
		if (issue != null){
			Intent i = new Intent(this, IssueInfo.class);
			i.putExtra(VolumeMain.ISSUE_ID, issue.getId());
			startActivity(i);
		}

	}




	// Share the comic book details
	public void shareComicBook() {
		// The shared text names the volume with its start year, for example "Saga (2012)".
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Comic Books Collector");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I'm following \"" + mVolume.getVolumeName() +" ("+mVolume.getStartYear()+")\" on #ComicBooksCollector, you should check it out!");
		startActivity(Intent.createChooser(
				sharingIntent,
				"Share via"));
	}

	// Call to update the share intent
	private void setShareIntent(Intent shareIntent) {
		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(shareIntent);
		}
	}

	// Post the comic book details to twitter
	public void postToTwitter() {
		try {
			// This intent, with its placeholder text, serves only to list the activities that
			// accept a plain-text send.
			Intent tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, "Just a tweet");
			tweetIntent.setType("text/plain");

			List<ResolveInfo> resolvedInfoList = getPackageManager().queryIntentActivities(tweetIntent, 0);

			for(ResolveInfo resolveInfo : resolvedInfoList){
				// Compares the resolved activity's class name with the given string; when no entry
				// matches, the method returns without starting anything or showing a message.
				if("com.twitter.android.PostActivity".equals(resolveInfo.activityInfo.name)){

					final ActivityInfo activity = resolveInfo.activityInfo;
					final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					final Intent i = new Intent(Intent.ACTION_SEND);

					// Starts the matched activity directly through an explicit component, skipping
					// the chooser, with the volume text replacing the placeholder.
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					i.setComponent(name);

					i.putExtra(Intent.EXTRA_TEXT, "I'm following \"" + mVolume.getVolumeName() +" ("+mVolume.getStartYear()+")\" on #ComicBooksCollector, you should check it out!");

					startActivity(i);
					return;
				}
			}
		} catch(ActivityNotFoundException e){
			Log.i("Twitter intent", "no twitter native", e);
			// Reached when the matched activity cannot be started.
			Toast.makeText(getApplicationContext(), "No Official Twitter App insatlled", Toast.LENGTH_SHORT).show();
		}
	}

	// Load the tags
	public void loadTags(){

		// Resets the volume's cached tag relation so later reads of it go back to the database.
		mVolume.resetTags();

		tagNames.clear();

		tagNames.add("Add New");
		tagNames.add("Delete All");

		// Only tags with no issue id are title tags. With tags Marvel and DC stored, tagNames
		// becomes Add New, Delete All, DC, Marvel, and clicking index 2 picks DC.
		List<Tag> tags = tagDao.queryBuilder().where(TagDao.Properties.VolumeDbId.eq(mVolume.getId()), TagDao.Properties.IssueDbId.isNull()).orderAsc(TagDao.Properties.Name).list();

		for (Tag tag : tags) {
			tagNames.add(tag.getName());
		}

		// Reload the tags in the main fragment
		if(volumeMainInfoFragment != null){
			volumeMainInfoFragment.loadTags();
		}
	}

	// Add or remove a volume from the favorites
	public void setFavComicBook(View v){
		// Flips the flag and saves it straight away; nothing else on this screen is reloaded.
		mVolume.setFavorite(!mVolume.getFavorite());
		mSaveHelper.saveEntity(mVolume);
	}

	// Set the volume active or inactive
	public void setActiveComicBook(View v){
		// Same toggle-and-save pattern as the favourite flag, applied to the active flag.
		mVolume.setActive(!mVolume.getActive());
		mSaveHelper.saveEntity(mVolume);
	}

	// Show the cover
	public void showVolumeCover(View v){
		// The viewer gets only the cover URL, not the volume id.
		Intent i = new Intent(this, ViewCover.class);
		i.putExtra(COVER_URL, mVolume.getCoverUrl());
		startActivity(i);
	}

	/*
	 * Fragment pagerAdapter
	 */
	public class VolumeMainPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Fragments are kept by the support FragmentManager passed in, which also restores them
		 * after the activity is recreated.
		 */
		public VolumeMainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The base class returns the fragment the FragmentManager already holds for this
			// position and calls getItem only when there is none, so recording it here keeps the
			// fields pointing at the fragments actually on screen, including after recreation.
			Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

			switch (position) {
				case 0:
					volumeMainInfoFragment = ((VolumeMainInfoFragment) createdFragment);
					break;
				case 1:
					ownListIssueFragment = ((ListIssuesFragment) createdFragment);
					break;
				case 2:
					wishListIssueFragment = ((ListIssuesFragment) createdFragment);
					break;
				case 3:
					availableListIssueFragment = ((ListIssuesFragment) createdFragment);
					break;
			}


			return createdFragment;
		}

		@Override
		public Fragment getItem(int i) {

			// Builds a new fragment for a position. The overview gets the volume id as an
			// argument, the list tabs differ by the two setOwnWishView flags, and the available
			// tab is filled from the stored JSON before it is first shown.
			Fragment fragment;

			switch (i) {
				case 0:
					fragment = new VolumeMainInfoFragment();
					Bundle args = new Bundle();
					args.putString(VOLUME_ID, mVolume.getId());
					fragment.setArguments(args);
					break;
				case 1:
					fragment = new ListIssuesFragment();
					((ListIssuesFragment)fragment).setOwnWishView(true, true);
					break;
				case 2:
					fragment = new ListIssuesFragment();
					((ListIssuesFragment)fragment).setOwnWishView(true, false);
					break;
				case 3:
					fragment = new ListIssuesFragment();

					if(mVolume.getIssuesJSON() != null){
						JSONArray jSONIssues = null;
						try {
							jSONIssues = new JSONArray(mVolume.getIssuesJSON());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((ListIssuesFragment)fragment).updateList(Issue.JsonArrayToIssuesList(jSONIssues, mVolume.getVolumeId()));
					}

					((ListIssuesFragment)fragment).setOwnWishView(false, true);
					break;
				default:
					fragment = null;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem, instantiateItem and getPageTitle; onCreate adds one
			// action bar tab per page.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return "Overview";
				case 1:
					return "Own List";
				case 2:
					return "Wish List";
				case 3:
					return "Available";
			}
			// Fallback for positions past the four known ones, for example position 4 gives
			// "Section 5"; not reached while getCount returns 4.
			return "Section " + (position + 1);

		}
	}

	/**
	 * Writes this volume's issues to a CSV file on a background thread. The pre and post steps run
	 * on the UI thread to show and dismiss the progress dialog, and then offer to share the file.
	 */
	private class ExportYourIssuesToCSV extends AsyncTask<Void, Void, String> {

		protected void onPreExecute() {

			showDialog(DIALOG_EXPORTING);

		}

		protected String doInBackground(Void... arg) {

			Resources res = getResources();

            // Build the path of the export file on the sd card
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            String softwareFolder =  res.getString(R.string.software_folder);

            File file = new File(extStorageDirectory +"/"+softwareFolder+"/export/", mVolume.getVolumeId() +"_"+mVolume.getVolumeName()+".csv");
            try
            {
                // createNewFile returns false for an existing file and FileWriter truncates it, so
                // exporting again overwrites the earlier list; a missing export folder makes this
                // throw IOException, which is handled below.
                file.createNewFile();
    	        csvWriter = new CSVWriter(new FileWriter(file));

                // Eleven columns in the same order as each row below: the first "name" is the
                // volume name and the second is the issue name.
                String[] arrHeaders = new String [] {"publisher", "name", "start_year", "issue_number", "name", "publish_date", "wish_list", "own_it", "price", "format", "read_it"};
                csvWriter.writeNext(arrHeaders);

                Issue issue;
                mVolume.resetIssues();
                for( Iterator<Issue> iIssue = mVolume.getIssues().iterator(); iIssue.hasNext();) {

                    issue = iIssue.next();

                    // wish_list is written as the negation of Own, so for a non-null Own value
                    // exactly one of wish_list and own_it is true in a row.
                    String[] arrStr = new String[] {mVolume.getPublisher(), mVolume.getVolumeName(), mVolume.getStartYear(), issue.getNumber(), issue.getName(), issue.getCoverDate(), String.valueOf(!issue.getOwn()), String.valueOf(issue.getOwn()), issue.getPrice(), issue.getFormat(), String.valueOf(issue.getRead())};

                    csvWriter.writeNext(arrStr);

	            }

    	        // Closing flushes the buffered rows to the file.
    	        csvWriter.close();

            }
        	catch (IOException e)
        	{
        		// The failure is logged and null tells onPostExecute that no file was written.
        		Log.e("Exporting", e.getMessage(), e);
        		return null;
        	}

            // Only the file name is returned, for example 4050_Saga.csv, and shown in the toast;
            // null means the file could not be written.
            return file.getName();

		}

    	protected void onPostExecute(String exportFileName){

    		// Dismissed before either message so the progress dialog never stays up after the task
    		// ends.
    		dismissDialog(DIALOG_EXPORTING);

    		if (exportFileName == null) {
    			Toast.makeText(VolumeMain.this, "The export file could not be written", Toast.LENGTH_LONG).show();
    			return;
    		}
    		Toast.makeText(VolumeMain.this, exportFileName + " saved to the export folder", Toast.LENGTH_LONG).show();
    		// The share dialog rebuilds the same file path from mVolume to attach the file.
    		showDialog(DIALOG_SEND_MAIL);

    	}

	}

}
