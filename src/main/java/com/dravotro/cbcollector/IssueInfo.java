/*
 * Shows one comic issue from the local collection database, chosen by the int extra "id", and lets
 * the user edit its flags, value, tags and barcode. onCreate opens the CollectorDbAdapter and
 * fills the views from three queries in fillIssueData: the issue row, its volume row and its
 * covers. Every edit writes to the database first and then updates the matching view, and the tag
 * list is rebuilt by loadTags after each tag change. A cover refresh runs UpdateIssueCovers, which
 * fetches the issue from the web, hands the image URLs to SavePosters to download and store, and
 * then calls fillIssueData again. Sharing goes to Facebook's feed dialog, the Twitter app or
 * Google+, and a scanned barcode is saved locally and then posted by SaveBarcodeToWeb.
 */
package com.dravotro.cbcollector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueInfo extends Activity {

    /**
     * Extra keys used when starting ListCovers and IssueCover. The incoming issue id is read under
     * the plain key "id" instead.
     */
    public static final String VOLUME_ID = "Volume ID";
    public static final String ISSUE_ID = "Issue ID";
    public static final String ISSUE_URL = "Issue URL";
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

    int typeBar;
    private int volume_id;
    private int issue_id;
    /**
     * Opened in onCreate before any query. Every flag, tag, value, barcode and cover change goes
     * through this adapter.
     */
    private CollectorDbAdapter mDbHelper;
    /**
     * Shared cursor field that holds only the latest query. fillIssueData points it at the issue,
     * the volume and the covers in turn, and loadTags points it at the tag rows.
     */
    private Cursor mC;
    private TextView txtNumber;
    private TextView txtName;
    private TextView txtDate;
    private ImageView imgCover;
    private TextView txtPlot;
    private TextView txtCredits;
    private TextView txtPrice;
    private ImageView imgReadMark;
    private TextView txtVolumeName;
    private ImageButton btnFav;
    private ImageButton btnShare;
    private TextView txtDetailLink;
    private ImageView imgOwnWish;
    private ImageView imgFormat;
    private TextView txtTags;
    /**
     * Rebuilt by loadTags. Slot 0 is "Add New", slot 1 is "Delete All", and each tag of the issue
     * follows from slot 2 on. Both the DIALOG_SHOW_TAG list and its click handler read this array.
     */
    private CharSequence[] chooseTagItems;
    private TextView txtBarcode;
    private TextView txtCopies;
    private TextView txtCovers;
    /**
     * issue_number, publish_year and publisher are cached by fillIssueData so that
     * SaveBarcodeToWeb can send them with the barcode.
     */
    private String issue_number;
    private String publish_year;
    private String publisher;
    /**
     * Set by a click in the tag list just before DIALOG_DELETE_ONE_TAGS is shown; that dialog's
     * Yes button deletes this tag.
     */
    private String tag_to_delete;

    private ProgressDialog mConnectionProgressDialog;
    private PlusClient mPlusClient;
    private ComicsWebAdapter comicsWA;
    private ConnectionResult mConnectionResult;
    /**
     * Remote cover URL from the issue row, used as the picture of the Facebook feed post. The
     * local variable of the same name in UpdateIssueCovers.onPostExecute does not change it.
     */
    private String cover_url;

    protected CharSequence[] VIDEO_FORMATS = { "Blu-ray", "DVD", "Digital",
	    "Digital HD" };
    protected CharSequence[] MOVIE_RATES = { "Trash", "Bad", "Not Bad",
	    "It's OK", "Good", "Excellent" };
    final Context mContext = this;
    
    /**
     * The overflow handler matches entries by their label text, so renaming a label here needs the
     * same change in the DIALOG_OVERFLOW_MENU case.
     */
    final CharSequence[] overflowMenuItems = {"Delete", "Set Value", "Download Cover"};

    Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

    private SharedPreferences mPrefs;

    /**
     * DIALOG_DELETE_ISSUE and DIALOG_SET_ISSUE_VALUE share the values 0 and 1 with
     * DIALOG_VIDEO_FORMAT and DIALOG_RATE_MOVIE. onCreateDialog's switch treats 0 and 1 as delete
     * and set-value.
     */
    static final int DIALOG_VIDEO_FORMAT = 0;
    static final int DIALOG_RATE_MOVIE = 1;
    public static final int DIALOG_OVERFLOW_MENU = 2;
    public static final int DIALOG_SHOW_TAG = 6;
    public static final int DIALOG_DELETE_ISSUE = 0;
    public static final int DIALOG_SET_ISSUE_VALUE = 1;
    public static final int DIALOG_SET_NEW_TAG = 7;
    public static final int DIALOG_DELETE_ALL_TAGS = 8;
    public static final int DIALOG_DELETE_ONE_TAGS = 9;
    public static final int DIALOG_DOWNLOADING_COVER = 11;

    /**
     * Fallback cover URI. downloadImageToFile returns it when an image cannot be fetched or saved,
     * and SavePosters uses it when a download throws.
     */
    Uri defaultImg = Uri
	    .parse("android.resource://com.dravotro.cbcollector/2130837634");
    /**
     * Icon URIs for the read, own/wish and print/digital marks. fillIssueData and the toggle
     * handlers choose between each pair.
     */
    Uri readIssue = Uri
	    .parse("android.resource://com.dravotro.cbcollector/2130837666");
    Uri unreadIssue = Uri
	    .parse("android.resource://com.dravotro.cbcollector/2130837673");
    Uri onWishList = Uri
	    .parse("android.resource://com.dravotro.cbcollector/2130837674");
    Uri onOwnIt = Uri
	    .parse("android.resource://com.dravotro.cbcollector/2130837660");
    Uri formatPrint = Uri
	    .parse("android.resource://com.dravotro.cbcollector/2130837665");
    Uri formatDigital = Uri
	    .parse("android.resource://com.dravotro.cbcollector/2130837647");
    /**
     * Fallback remote image used when the web reply has no usable image object, so SavePosters
     * still gets two URLs.
     */
    String defaultImgUrl = "http://covers.example/images/dummy_cover.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout must be set before the findViewById calls below, or they return null.
	setContentView(R.layout.issue_info);

	// Find the details views
	txtNumber = (TextView) findViewById(R.id.issue_info_number);
	txtName = (TextView) findViewById(R.id.issue_info_name);
	txtDate = (TextView) findViewById(R.id.issue_info_date);
	imgCover = (ImageView) findViewById(R.id.issue_info_cover);
	txtPlot = (TextView) findViewById(R.id.issue_info_description);
	txtCredits = (TextView) findViewById(R.id.issue_info_person_credits);
	txtPrice = (TextView) findViewById(R.id.issue_info_value);
	imgReadMark = (ImageView) findViewById(R.id.issue_info_read_it);
	txtVolumeName = (TextView) findViewById(R.id.issue_info_volume_name);
	txtDetailLink = (TextView) findViewById(R.id.issue_info_detail_url);
	imgOwnWish = (ImageView) findViewById(R.id.issue_info_own_it);
	imgFormat = (ImageView) findViewById(R.id.issue_info_format);
	txtTags = (TextView) findViewById(R.id.issue_info_tags);
	txtBarcode = (TextView) findViewById(R.id.issue_info_barcode_number);
	txtCopies = (TextView) findViewById(R.id.issue_info_copies);
	txtCovers=(TextView) findViewById(R.id.issue_info_covers);

	// DB
	mDbHelper = new CollectorDbAdapter(this);
	// The database must be open before fillIssueData and loadTags run their queries.
	mDbHelper.open();

	comicsWA = new ComicsWebAdapter(this);

	// Get the ID from the previous view if it was passed
	Bundle extras = getIntent().getExtras();
	// The starting intent must carry extras. If the "id" key is absent, getInt returns 0.
	issue_id = extras.getInt("id");

	// Fill UI data
	fillIssueData(issue_id);
	loadTags();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_issue_info, menu);
	return super.onCreateOptionsMenu(menu);
    }

    /** Handle the dialogs */
    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	AlertDialog.Builder builder;
	AlertDialog alertDialog;
	// Dialogs shown with showDialog are built once per id and reused until removeDialog runs. Each
	// button therefore calls removeDialog, so that the next showDialog builds a fresh dialog with
	// current state, such as an empty EditText or a new tag array.
	switch (id) {
	case DIALOG_DELETE_ISSUE:
	    builder = new AlertDialog.Builder(this);
	    builder.setMessage("Do you want to remove this issue from your collection?")
		    .setCancelable(false)
		    .setPositiveButton("Yes",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    removeDialog(DIALOG_SET_ISSUE_VALUE);
				    // Removes the issue row and then closes this screen, since there is nothing
				    // left to show.
				    mDbHelper.deleteIssue(issue_id);
				    finish();
				}
			    })
		    .setNegativeButton("No",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    dialog.cancel();
				    removeDialog(DIALOG_DELETE_ISSUE);
				}
			    });
	    alertDialog = builder.create();
	    return alertDialog;
	case DIALOG_DELETE_ONE_TAGS:
	    builder = new AlertDialog.Builder(this);
	    builder.setMessage("Do you want to delete the tag from this issue?")
		    .setCancelable(false)
		    .setPositiveButton("Yes",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    // tag_to_delete holds the label tapped in the tag list.
				    mDbHelper.deleteOneTagFromIssue(issue_id, tag_to_delete);
				    // Refreshes the tag line and rebuilds chooseTagItems. loadTags also removes
				    // the cached tag-list dialog, so it is rebuilt on its next showing.
				    loadTags();
				    removeDialog(DIALOG_DELETE_ONE_TAGS);
				}
			    })
		    .setNegativeButton("No",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    dialog.cancel();
				    removeDialog(DIALOG_DELETE_ONE_TAGS);
				}
			    });
	    alertDialog = builder.create();
	    return alertDialog;
	case DIALOG_DELETE_ALL_TAGS:
	    builder = new AlertDialog.Builder(this);
	    builder.setMessage("Do you want to delete all the tags from this title?")
		    .setCancelable(false)
		    .setPositiveButton("Yes",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    mDbHelper.deleteTagsFromIssue(issue_id);
				    loadTags();
				    removeDialog(DIALOG_DELETE_ALL_TAGS);
				}
			    })
		    .setNegativeButton("No",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    dialog.cancel();
				    removeDialog(DIALOG_DELETE_ALL_TAGS);
				}
			    });
	    alertDialog = builder.create();
	    return alertDialog;
	case DIALOG_SET_NEW_TAG:
	    // Declared final so that the Add listener can read its text after the dialog closes.
	    final EditText inputTag = new EditText(this);
	    builder = new AlertDialog.Builder(this);
	    builder.setView(inputTag)
		    .setMessage("Add a new tag for this issue:")
		    .setCancelable(false)
		    .setPositiveButton("Add",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    removeDialog(DIALOG_SET_NEW_TAG);
				    // The text is stored exactly as typed; this code does not check for an empty
				    // or repeated tag.
				    mDbHelper.insertIssueTag(issue_id,
					    inputTag.getText().toString());
				    loadTags();
				}
			    })
		    .setNegativeButton("Cancel",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    dialog.cancel();
				    removeDialog(DIALOG_SET_NEW_TAG);
				}
			    });
	    alertDialog = builder.create();
	    return alertDialog;
	case DIALOG_SET_ISSUE_VALUE:
	    final EditText input = new EditText(this);
	    // The phone keypad allows digits and symbols such as '.', and the value is kept as a
	    // string.
	    input.setInputType(InputType.TYPE_CLASS_PHONE);

	    builder = new AlertDialog.Builder(this);
	    builder.setView(input)
		    .setMessage("Set the value for this issue:")
		    .setCancelable(false)
		    .setPositiveButton("Yes",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    removeDialog(DIALOG_SET_ISSUE_VALUE);
				    // The typed text is stored unchanged and shown with the same "$" prefix that
				    // fillIssueData uses, so the screen matches the row without a reload.
				    mDbHelper.setIssueValue(issue_id, input
					    .getText().toString());
				    txtPrice.setText("$"
					    + input.getText().toString());
				}
			    })
		    .setNegativeButton("No",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int id) {
				    dialog.cancel();
				    removeDialog(DIALOG_SET_ISSUE_VALUE);
				}
			    });
	    alertDialog = builder.create();
	    return alertDialog;
	case DIALOG_OVERFLOW_MENU:
	    builder = new AlertDialog.Builder(this);
	    builder.setItems(overflowMenuItems, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
		    // All three tests run on every click and match by label, not by index. The tapped
		    // entry satisfies exactly one of them.
		    if(overflowMenuItems[item].equals("Delete"))showDialog(DIALOG_DELETE_ISSUE);
		    if(overflowMenuItems[item].equals("Set Value"))showDialog(DIALOG_SET_ISSUE_VALUE);
		    // Starts the background cover refresh: UpdateIssueCovers, then SavePosters, then
		    // fillIssueData.
		    if(overflowMenuItems[item].equals("Download Cover"))new UpdateIssueCovers().execute();
		    }
		});
	    alertDialog = builder.create();
	    return alertDialog;
	case DIALOG_SHOW_TAG:
	    builder = new AlertDialog.Builder(this);
	    builder.setTitle("Issue Tags:");
	    // showDialog reuses a dialog once built; loadTags removes it, so these items are the
	    // chooseTagItems of the last loadTags.
	    builder.setItems(chooseTagItems, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
		    if (chooseTagItems[item].equals("Add New")) showDialog(DIALOG_SET_NEW_TAG);
		    if (chooseTagItems[item].equals("Delete All")) showDialog(DIALOG_DELETE_ALL_TAGS);
		    // Any label other than the two fixed entries is a tag name and is offered for single
		    // deletion.
		    if ((!chooseTagItems[item].equals("Add New")) && (!chooseTagItems[item].equals("Delete All"))){
			tag_to_delete=chooseTagItems[item].toString();
			showDialog(DIALOG_DELETE_ONE_TAGS);
		    }
		}
	    });
	    alertDialog = builder.create();
	    return alertDialog;
	case DIALOG_DOWNLOADING_COVER:
	    // Shown by UpdateIssueCovers.onPreExecute. It is removed after the refresh, or when the
	    // web reply fails to parse.
	    ProgressDialog progDialog = new ProgressDialog(this);
	    progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progDialog.setMessage("Downloading Cover...");
	    return progDialog;
	default:
	    dialog = null;
	}
	return dialog;
    }

    /** Add a tag to a issue */
    public void setIssueTag(View view) {
	// The list reflects chooseTagItems as built by the last loadTags.
	showDialog(DIALOG_SHOW_TAG);
    }

    /** Goes to the Activity to get the covers list */
    public void Get_CoversList(View view) {
	Intent i = new Intent(this, ListCovers.class);
	// ListCovers receives the volume id, the issue id and the detail URL as currently shown in
	// txtDetailLink.
	i.putExtra(VOLUME_ID, volume_id);
	i.putExtra(ISSUE_ID, issue_id);
	i.putExtra(ISSUE_URL, txtDetailLink.getText().toString());
	startActivity(i);
    }
    
    /*just show the Overflow Menu. Ther's nothing to do here*/
    public void showOverflowMenu(View view) {
	showDialog(DIALOG_OVERFLOW_MENU);
    }
    /** Show Comic Book in screen */
    public void showComicBook(View view) {
	Intent i = new Intent(this, IssueCover.class);
	i.putExtra(ISSUE_ID, issue_id);
	startActivity(i);
    }

    /** Shared this Comic Book to social networks */
    public void shareComicBook(View view) {
	// This dialog is built fresh on each tap and is not managed through onCreateDialog.
	final Dialog dialog = new Dialog(mContext);
	dialog.setContentView(R.layout.share_dialog);
	dialog.setTitle("Share this Comic Book");

	// Facebook button
	Button dialogBtnFb = (Button) dialog
		.findViewById(R.id.share_dialog_btn_facebook);
	Intent newActivity = new Intent(this, ShareComicBookFB.class);
	dialogBtnFb.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		// fbLogin either starts authorization or, when the stored session is still valid, posts
		// straight away.
		fbLogin();
	    }
	});

	// Twitter button
	Button dialogBtnTwit = (Button) dialog
		.findViewById(R.id.share_dialog_btn_twitter);
	dialogBtnTwit.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		postToTwitter();
	    }
	});

	// Google Plus button
	Button shareButton = (Button) dialog
		.findViewById(R.id.share_button_google_plus);
	shareButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		// The shared text has the form: volume name, a space, then the "#12 - " number text and
		// the issue name.
		Intent shareIntent = new PlusShare.Builder(IssueInfo.this)
			.setType("text/plain")
			.setText(
				"I just added \"" + txtVolumeName.getText()
					+ " " + txtNumber.getText()
					+ txtName.getText()
					+ "\" to my collection on #ComicBooksCollector")
			.getIntent();
		// Any request code other than 0 is handed to facebook.authorizeCallback in
		// onActivityResult, this one included.
		startActivityForResult(shareIntent, 1);

	    }
	});

	dialog.show();
    }

    /** Loads the Tags from this Issue */
    public void loadTags() {
	// Drops the cached tag-list dialog so that the next showDialog(DIALOG_SHOW_TAG) rebuilds it
	// from the new array.
	removeDialog(DIALOG_SHOW_TAG);
	mC = mDbHelper.fetchAllTagsFromIssue(issue_id);
		// Two extra slots hold the fixed entries. For example, three tags give an array of length
		// 5, with the tags in slots 2 to 4.
		chooseTagItems = new CharSequence[mC.getCount()+2];
		txtTags.setText("");
		chooseTagItems[0] = "Add New";
		chooseTagItems[1] = "Delete All";
		for (int i = 0; i < mC.getCount(); i++) {
		    try {
			// The cursor moves forward one row per pass, and that row's tag_name feeds both the
			// text line and slot i+2.
			mC.move(1);
			// Each tag is followed by ", ", so two tags a and b show as "a, b, ".
			txtTags.setText(txtTags.getText().toString() + mC.getString(mC
				.getColumnIndexOrThrow("tag_name"))
				+ ", ");
			chooseTagItems[i+2] = mC.getString(mC.getColumnIndexOrThrow("tag_name"));
		    } catch (Exception e) {
			// A row that fails to read is logged, and its slot in chooseTagItems stays null.
			Log.e("CBC_VolumeInfo", "Error loading Tags: " + e.toString());
		    }
		}
    }

    /** Post to Twitter */
    public void postToTwitter() {
	// Narrow down to official Twitter app, if available:
	try {

	    // This probe intent only serves to list the activities that accept plain-text SEND.
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.putExtra(Intent.EXTRA_TEXT, "Just a tweet");
	    intent.setType("text/plain");

	    PackageManager pm = getPackageManager();
	    List<ResolveInfo> lract = pm.queryIntentActivities(intent, 0);
	    for (int i = 0; i < lract.size(); i++) {
		ResolveInfo ri = lract.get(i);
		// Picks the Twitter post activity by its class name and builds a second intent aimed
		// directly at that component.
		if ("com.twitter.android.PostActivity".equals(ri.activityInfo.name)) {
		    ComponentName name = new ComponentName(
			    ri.activityInfo.applicationInfo.packageName,
			    ri.activityInfo.name);
		    Intent i2 = new Intent(Intent.ACTION_SEND);
		    i2.addCategory(Intent.CATEGORY_LAUNCHER);
		    i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    i2.setComponent(name);
		    i2.putExtra(
			    Intent.EXTRA_TEXT,
			    "I just added \""
				    + txtVolumeName.getText()
				    + " "
				    + txtNumber.getText()
				    + txtName.getText()
				    + "\" to my collection on #ComicBooksCollector");

		    // Returns after the first match. If no activity matches, the loop ends and the method
		    // returns without showing anything.
		    startActivity(i2);
		    return;
		}
	    }

	} catch (ActivityNotFoundException e) {
	    // Only a failure to start the chosen activity lands here.
	    Log.i("Twitter intent", "no twitter native", e);
	    Toast.makeText(getApplicationContext(),
		    "No Official Twitter App insatlled", Toast.LENGTH_SHORT)
		    .show();
	}
    }

    /** Share Comic Book on Facebook */
    public void shareComicBookFb(View view) {
	// Opens ShareComicBookFB for this issue, passing only its id.
	Intent i = new Intent(this, ShareComicBookFB.class);
	i.putExtra(ISSUE_ID, issue_id);
	startActivity(i);
    }

    /** Starts an activity to scan a barcode */
    public void scanBarcode(View view) {
	// Checks for the ZXing scanner app by package name before sending its SCAN intent.
	if (appInstalledOrNot("com.google.zxing.client.android")) {
	    Intent intent = new Intent(
		    "com.google.zxing.client.android.SCAN");
	    // Asks the scanner for product barcodes. The result comes back to onActivityResult under
	    // request code 0.
	    intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE",
		    "PRODUCT_MODE");
	    startActivityForResult(intent, 0);
	} else {
	    Toast.makeText(this, "Scanner Not Installed", Toast.LENGTH_SHORT)
		    .show();
	    // Without the scanner, opens the store page for it in any app that handles the link.
	    Intent i = new Intent(
		    "android.intent.action.VIEW",
		    Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
	    startActivity(i);
	}
    }

    /**
     * getPackageInfo throws NameNotFoundException when packageName is not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
	PackageManager pm = getPackageManager();
	boolean app_installed = false;
	try {
	    // Used only as a presence test: success means installed, and NameNotFoundException means
	    // not installed.
	    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	    app_installed = true;
	} catch (PackageManager.NameNotFoundException e) {
	    app_installed = false;
	}
	return app_installed;
    }

    /** Set the issue as digital or print */
    public void setComicBookFormat(View view) {
	// The adapter's boolean result chooses the icon and message: true shows digital, false shows
	// print.
	if (mDbHelper.setIssueFormat(issue_id)) {
	    imgFormat.setImageURI(formatDigital);
	    Toast.makeText(this, "You have it on digital", Toast.LENGTH_SHORT)
		    .show();
	} else {
	    imgFormat.setImageURI(formatPrint);
	    Toast.makeText(this, "You have it on print", Toast.LENGTH_SHORT)
		    .show();
	}
    }

    /** Set if you own or not the comic book */
    public void ownComicBook(View view) {
	// True from setOwnIt shows the own-it icon, and false shows the wish-list icon.
	if (mDbHelper.setOwnIt(issue_id)) {
	    imgOwnWish.setImageURI(onOwnIt);
	    Toast.makeText(this, "You own this", Toast.LENGTH_SHORT).show();
	} else {
	    imgOwnWish.setImageURI(onWishList);
	    Toast.makeText(this, "You wish this", Toast.LENGTH_SHORT).show();
	}
    }

    /** Set the comic book as read or unread */
    public void readComicBook(View view) {
	// Only the read state gets a toast; the unread branch just swaps the icon.
	if (mDbHelper.setReadIssue(issue_id)) {
	    imgReadMark.setImageURI(readIssue);
	    Toast.makeText(this, "You read this", Toast.LENGTH_SHORT).show();
	} else
	    imgReadMark.setImageURI(unreadIssue);
    }

    /** Fill the issue data to screen */
    private void fillIssueData(Integer issue_id) {
	// Fields are read from this cursor directly, without a move call here.
	mC = mDbHelper.fetchIssue(issue_id);
	volume_id = mC.getInt(mC.getColumnIndexOrThrow("volume"));
	// The image column holds a URI string, which is the form SavePosters stores: either a local
	// file URI or the fallback default.
	Uri coverUri = Uri.parse(mC.getString(mC.getColumnIndexOrThrow("image")));
	issue_number=mC.getString(mC.getColumnIndexOrThrow("issue_number"));
	// The number text ends in " - " so that the name, shown right after it, reads for example "#12
	// - Title".
	txtNumber.setText("#" + mC.getString(mC.getColumnIndexOrThrow("issue_number")) + " - ");
	txtName.setText(mC.getString(mC.getColumnIndexOrThrow("name")));
	txtDate.setText("Published on: " + mC.getString(mC.getColumnIndexOrThrow("publish_date")));
	imgCover.setImageURI(coverUri);
	txtPlot.setText(htmlRemover(mC.getString(mC.getColumnIndexOrThrow("description"))));
	txtCredits.setText(creditsParser(mC.getString(mC.getColumnIndexOrThrow("person_credits"))));
	txtDetailLink.setText(mC.getString(mC.getColumnIndexOrThrow("site_detail_url")));
	txtPrice.setText("$" + mC.getString(mC.getColumnIndexOrThrow("price")));
	cover_url = mC.getString(mC.getColumnIndexOrThrow("image_url"));
	// The barcode is read as a long; an issue with no scan yet shows whatever the row holds, such
	// as "0".
	txtBarcode.setText(Long.toString(mC.getLong(mC.getColumnIndexOrThrow("barcode_number"))));
	// Each flag is compared with the string "1". Any other value, including "0", selects the
	// off-state icon.
	if (mC.getString(mC.getColumnIndexOrThrow("read_it")).equals("1")) 
	    {imgReadMark.setImageURI(readIssue);} else {imgReadMark.setImageURI(unreadIssue);}
	if (mC.getString(mC.getColumnIndexOrThrow("own_it")).equals("1")) 
	    {imgOwnWish.setImageURI(onOwnIt);} else {imgOwnWish.setImageURI(onWishList);}
	if (mC.getString(mC.getColumnIndexOrThrow("format")).equals("1"))
	    {imgFormat.setImageURI(formatDigital);} else {imgFormat.setImageURI(formatPrint);}
	// mC now moves on to the volume row, so the issue cursor is no longer referenced.
	mC = mDbHelper.fetchVolume(volume_id);
	txtVolumeName.setText(mC.getString(mC.getColumnIndexOrThrow("name")));
	publish_year = mC.getString(mC.getColumnIndexOrThrow("start_year"));
	publisher = mC.getString(mC.getColumnIndexOrThrow("publisher"));
	// Counts the extra covers of this issue. Zero rows still means the issue's own single cover,
	// so 0 shows "1" and 3 shows "3".
	mC = new Covers().getCursorCovers(issue_id, this);
	int qtyCovers = mC.getCount();
	if(qtyCovers == 0){txtCovers.setText("1");}else{txtCovers.setText(Integer.toString(qtyCovers));}
    }

    /** Removes HTML Tags from the text */
    private String htmlRemover(String htmlString) {
	// Each pass removes one tag text until no '<' and '>' pair remains.
	for (;;) {
	    int x = htmlString.indexOf('<');
	    int y = htmlString.indexOf('>');
	    // If either bracket is missing, the text is returned as is; for example, "a > b" comes
	    // back unchanged.
	    if ((x < 0) || (y < 0))
		return htmlString;
	    // Removes every copy of the first tag text. For example, "<b>Hi</b>" becomes "Hi</b>"
	    // after "<b>" goes, then "Hi" after "</b>" goes.
	    if (x < y)
		htmlString = htmlString.replace(htmlString.substring(x, y + 1), "");
	    else
		// A '>' comes before the first '<': drop everything before the '<'
		htmlString = htmlString.substring(x, htmlString.length());
	}
    }

    /** Parse the JSON String to get the list of persons and their credits */
    private String creditsParser(String json_credits) {
	String personCredits = "";
	String role;
	try {
	    // The first attempt reads each person's "role" key; if that key is missing, the catch
	    // block below retries with "roles".
	    JSONArray jsonArray = new JSONArray(json_credits);
	    for (int i = 0; i < jsonArray.length(); i++) {
		JSONObject json_data = jsonArray.getJSONObject(i);
		// Strips the word "role" and JSON punctuation from the value. For example,
		// [{"role":"writer"}] becomes writer.
		role = json_data.getString("role").replace("role", "")
			.replace("[", "").replace("{", "").replace("\"", "")
			.replace("}", "").replace("]", "").replace(":", "");
		// Each person gives one line of the form "Name - role".
		personCredits += json_data.getString("name");
		personCredits += " - ";
		personCredits += role;
		personCredits += "\n";
	    }
	    return personCredits;
	} catch (JSONException e1) {
	    e1.printStackTrace();
	    // Second attempt for credit arrays whose entries use the key "roles".
	    try {
		JSONArray jsonArray = new JSONArray(json_credits);
		for (int i = 0; i < jsonArray.length(); i++) {
		    JSONObject json_data = jsonArray.getJSONObject(i);
		    role = json_data.getString("roles").replace("role", "")
			    .replace("[", "").replace("{", "")
			    .replace("\"", "").replace("}", "")
			    .replace("]", "").replace(":", "");
		    personCredits += json_data.getString("name");
		    personCredits += " - ";
		    personCredits += role;
		    personCredits += "\n";
		}
		return personCredits;
	    } catch (JSONException e2) {
		e2.printStackTrace();
	    }
	}
	// Reached only when both attempts throw; it returns whatever text was built so far, which may
	// be empty.
	return personCredits;
    }

    /** Handle the Facebook Login */
    public void fbLogin() {
	// Preferences private to this activity hold the saved Facebook token and its expiry.
	mPrefs = getPreferences(MODE_PRIVATE);
	String access_token = mPrefs.getString("access_token", null);
	// An expiry of 0 means none has been stored, so it is not applied.
	long expires = mPrefs.getLong("access_expires", 0);

	if (access_token != null) {
	    facebook.setAccessToken(access_token);
	}

	if (expires != 0) {
	    facebook.setAccessExpires(expires);
	}

	// Only call authorize if the session is invalid.
	if (!facebook.isSessionValid()) {
	    // Asks for email and publish_stream permissions. The login result comes back through
	    // onActivityResult into authorizeCallback.
	    facebook.authorize(this, new String[] { "email", "publish_stream" },
		    new Facebook.DialogListener() {

			public void onComplete(Bundle values) {
			    // On success this listener only saves the session. fbPost runs on a later fbLogin
			    // call, once isSessionValid is true.
			    SharedPreferences.Editor editor = mPrefs.edit();
			    editor.putString("access_token",
				    facebook.getAccessToken());
			    editor.putLong("access_expires",
				    facebook.getAccessExpires());
			    editor.commit();
			}

			public void onFacebookError(FacebookError error) {
			}

			public void onError(DialogError e) {
			}

			public void onCancel() {
			}
		    });
	} else {
	    /**
	     * Once you are authenticated to facebook, you should prompt the
	     * users to publish a story on their facebook wall. For this you can
	     * make use of Feed Dialog that facebook provides.
	     */
	    fbPost();
	}
    }

    /** Make the post on Facebook */
    public void fbPost() {
	Bundle params = new Bundle();
	params.putString("caption", getString(R.string.app_name));
	params.putString(
		"description",
		"I just added this title to my collection! Download the app and share your collection with your friends!");
	// The remote cover URL from the issue row, not the local file.
	params.putString("picture",cover_url);
	params.putString("name", txtVolumeName.getText().toString() + " "
		+ txtNumber.getText().toString());
	// Link attached to the feed post.
	params.putString("link",
		"http://market.android.com/details?id=com.dravotro.cbcollectorve");

	// Opens the feed dialog, and UpdateStatusListener handles its outcome.
	facebook.dialog(this, "feed", params, new UpdateStatusListener());
    }

    /** Result for starting actions */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);
	// Request code 0 is the barcode scan started in scanBarcode.
	if (requestCode == 0) {
	    if (resultCode == RESULT_OK) {
		long barcode=0;
		try {
		    // A non-numeric scan is reported in a toast and leaves barcode at 0, and that 0 is
		    // still stored and sent below.
		    barcode = Long.parseLong(intent.getStringExtra("SCAN_RESULT"));
		} catch (NumberFormatException ex) {
		    ex.printStackTrace();
		    Toast.makeText(this, ex.toString(),
			Toast.LENGTH_SHORT).show();
		}
		mDbHelper.setIssueBarcodeNumber(issue_id,barcode);
		// The view must be updated before the task starts, because SaveBarcodeToWeb reads the
		// barcode from txtBarcode.
		txtBarcode.setText(Long.toString(barcode));
		new SaveBarcodeToWeb().execute();
		Toast.makeText(this, "Barcode added",
		 Toast.LENGTH_LONG).show();
		}
	    } else {
		// Every other request code, including the Google+ share's 1, goes to the Facebook SDK.
		facebook.authorizeCallback(requestCode, resultCode, intent);
	    }
	}
    
    /** Posts the barcode to the web application*/
    private class SaveBarcodeToWeb extends AsyncTask<Void, Void, Integer> {
	
	@Override
	protected Integer doInBackground(Void... params) {
	 try {
		// Sends the volume id, name, start year and publisher, then the issue id, name and number,
		// and finally the barcode text. An IOException is only printed.
		comicsWA.sendIssueBarcode(
			Integer.toString(volume_id), 
			txtVolumeName.getText().toString(), 
			publish_year, 
			publisher, 
			Integer.toString(issue_id), 
			txtName.getText().toString(), 
			issue_number, 
			txtBarcode.getText().toString());
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	    return 0;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
	    //Do nothing
	}
	
    }
 

    /** Updates or inserts the cover poster URI in the database */
    private class SavePosters extends AsyncTask<String, Void, Integer> {
	/** Save the comic book poster in the file system */
	@Override
	protected Integer doInBackground(String... params) {
	    // params holds: [0] the issue id, [1] the full image URL, [2] a prefix such as "issue_",
	    // [3] the thumbnail URL. Id 42 gives files issue_42.jpg and issue_42_thumb.jpg under
	    // "covers".
	    String uriPoster;
	    try {
		uriPoster = downloadImageToFile(params[1], params[2]
			+ params[0] + ".jpg", "covers");
	    } catch (Exception e) {
		e.printStackTrace();
		// A failed download still stores a usable URI, so fillIssueData can always parse the image
		// column.
		uriPoster = defaultImg.toString();
	    }
	    String uriPosterThumb;
	    try {
		uriPosterThumb = downloadImageToFile(params[3], params[2]
			+ params[0] + "_thumb.jpg", "covers");
	    } catch (Exception e) {
		e.printStackTrace();
		uriPosterThumb = defaultImg.toString();
	    }
	    // Save the path to the DB
	    if (params[2].equals("issue_"))
		mDbHelper.setIssueCover(Long.parseLong(params[0]), uriPoster,
			uriPosterThumb);
	    else
		mDbHelper.setVolumeCover(Long.parseLong(params[0]), uriPoster,
			uriPosterThumb);
	    return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
	    // Reloads the screen from the database so that the new cover shows, then closes the
	    // spinner opened in UpdateIssueCovers.onPreExecute.
	    fillIssueData(issue_id);
	    removeDialog(DIALOG_DOWNLOADING_COVER);
	    
	}
    }

    /** Asynctask to get the issue data */
    private class UpdateIssueCovers extends AsyncTask<Void, Void, String> {

	@Override
	protected void onPreExecute() {
	    // The spinner is removed in SavePosters.onPostExecute, after the refreshed data is shown,
	    // or in onPostExecute here when the reply gives no issue.
	    showDialog(DIALOG_DOWNLOADING_COVER);
	}

	@Override
	protected String doInBackground(Void... params) {
	    String get_result = null;
	    try {
		// Stays null when the fetch throws; onPostExecute treats null as a parse failure.
		get_result = comicsWA.fetchIssue(Integer.toString(issue_id));
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    return get_result;
	}

	@Override
	protected void onPostExecute(String result) {
	    try {
		// Turning a missing reply into a JSONException routes it to the catch below, which removes
		// the spinner.
		if (result == null) throw new JSONException("No reply");
		JSONObject json_data = new JSONObject(result);
		JSONObject json_volume = new JSONObject(
			json_data.getString("volume"));
		// issue
		String issue_id_json = json_data.getString("id");
		// The value is discarded, but a volume object without "id" throws here and stops the
		// refresh.
		json_volume.getString("id");
		// cover
		String cover_url;
		// Kept local to this method; the cover_url field used for Facebook stays as loaded from
		// the database.
		String cover_thumb_url;
		try {
		    JSONObject json_cover = new JSONObject(
			    json_data.getString("image"));
		    // super_url is the large image and thumb_url the small one. A missing image object
		    // falls back to defaultImgUrl for both.
		    cover_url = json_cover.getString("super_url");
		    cover_thumb_url = json_cover.getString("thumb_url");
		} catch (Exception ex) {
		    Log.e("CBC_ListAllIssues", "Error Poster " + ex.toString());
		    cover_url = defaultImgUrl;
		    cover_thumb_url = defaultImgUrl;
		}
		// The array order matches the params layout that SavePosters.doInBackground expects.
		new SavePosters().execute(new String[] { issue_id_json,
			cover_url, "issue_", cover_thumb_url });

	    } catch (JSONException ex) {
		Log.e("log_tag", "Error parsing data " + ex.toString());
		removeDialog(DIALOG_DOWNLOADING_COVER);
	    }

	}
    }

    /** Downloads an image to the device storage */
    public String downloadImageToFile(String imgUrl, String fileName,
	    String saveFolder) {
	// Decode options
	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	// A sample size of 1 decodes the image at full size.
	int scale = 1;
	bmOptions.inSampleSize = scale;

	Bitmap bitmap = null;
	String extStorageDirectory = Environment.getExternalStorageDirectory()
		.toString();
	String softwareFolder = getResources().getString(
		R.string.software_folder);
	// Builds the target path as external storage, then the folder name from resources, then
	// saveFolder; the folders are not created here.
	File file = new File(extStorageDirectory + "/" + softwareFolder + "/"
		+ saveFolder + "/", fileName);

	InputStream in;
	try {
	    in = OpenHttpConnection(imgUrl);
	    bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
	    if (in != null) in.close();
	} catch (IOException e1) {
	    e1.printStackTrace();
	    Log.e("dw_img", "Error parsing data " + e1.toString());
	}
	// No reply, a non-200 reply or data that does not decode keeps the default image.
	if (bitmap == null) return defaultImg.toString();

	OutputStream outStream = null;
	try {
	    outStream = new FileOutputStream(file);
	    // Re-encodes the bitmap as PNG; PNG is lossless, so the quality argument of 100 has no
	    // effect.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	    outStream.flush();
	    outStream.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    Log.e("dw_img", "Error parsing data " + e.toString());
	    return defaultImg.toString();
	} catch (IOException e) {
	    e.printStackTrace();
	    Log.e("dw_img", "Error parsing data " + e.toString());
	}
	// A file that cannot be created gives the default image URI; otherwise the file URI is
	// returned whether or not the write succeeded.
	return Uri.fromFile(file).toString();
    }

    /**
     * Returns a stream only for an HTTP 200 reply; any other status, or an exception inside the
     * try, gives null. Errors from new URL or openConnection propagate to the caller.
     */
    private InputStream OpenHttpConnection(String strURL) throws IOException {
	InputStream inputStream = null;
	URL url = new URL(strURL);
	URLConnection conn = url.openConnection();
	try {
	    // The cast sits inside the try, so a non-HTTP URL fails there and yields null instead of
	    // throwing.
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

    /*
     * Callback for the Facebook connection
     */
    public class UpdateStatusListener extends BaseDialogListener {
	/**
	 * post_id in the result marks a completed wall post. Both branches show a message and close
	 * this screen.
	 */
	public void onComplete(Bundle values) {
	    final String postId = values.getString("post_id");
	    if (postId != null) {
		Toast.makeText(getApplicationContext(), "Wall post made",
			Toast.LENGTH_SHORT).show();
		finish();
	    } else {
		Toast.makeText(getApplicationContext(), "No wall post made",
			Toast.LENGTH_SHORT).show();
		finish();
	    }

	}

	/**
	 * Errors only show a toast, and the screen stays open.
	 */
	public void onFacebookError(FacebookError error) {
	    Toast.makeText(getApplicationContext(),
		    "Facebook Error: " + error.getMessage(), Toast.LENGTH_SHORT)
		    .show();
	}

	public void onCancel() {
	    Toast toast = Toast.makeText(getApplicationContext(),
		    "Update status cancelled", Toast.LENGTH_SHORT);
	    toast.show();
	}
    }

}
