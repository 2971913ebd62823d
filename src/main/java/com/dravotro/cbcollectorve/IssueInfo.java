/*
 * Shows one stored issue, found by the database id in the ISSUE_ID extra, and binds it and its
 * parent volume to the layout. Menu items and click handlers open dialogs by id; onCreateDialog
 * builds each one, and its buttons change mIssue and save it through SaveHelper. Every tag change
 * ends in loadTags, which rebuilds both the tag text and the list the tag dialog reads, then drops
 * the cached dialog. Issues with a web id can be refreshed, along with their covers, through
 * ComicsWebAdapter. A scanned barcode is saved locally and then sent to the web on a background
 * task.
 */
package com.dravotro.cbcollectorve;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.TagDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.IssueInfoConstraintBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueInfo extends AppCompatActivity{
    /**
     * Extra key for the issue's database id. It has the same value as IssueUser.ISSUE_ID and is
     * also used to start the covers list.
     */
    public static final String ISSUE_ID = "issueDbId";
    public static final String COVER_URL = "Cover URL";

    /**
     * Ids passed to showDialog. The activity keeps each dialog it creates under its id until
     * removeDialog is called, so these values must stay distinct.
     */
    public static final int DIALOG_DELETE_ISSUE = 0;
    public static final int DIALOG_SET_ISSUE_VALUE = 1;
    public static final int DIALOG_OVERFLOW_MENU = 2;
    public static final int DIALOG_SHOW_TAG = 6;
    public static final int DIALOG_DOWNLOADING_COVER = 11;
    private DaoSession daoSession;
    private IssueDao issueDao;
    private TagDao tagDao;
    private IssueInfoConstraintBinding mBinding;
    private ComicsWebAdapter comicsWA;
    private SaveHelper mSaveHelper;
    private Issue mIssue;
    private Volume mVolume;
    /**
     * Last scanned barcode, kept in a field so the SaveBarcodeToWeb task can read it off the main
     * thread.
     */
    private Long barcode;
    final Context mContext = this;
    /**
     * The overflow click handler matches these entries by their text, so renaming one means
     * changing its equals check as well.
     */
    final CharSequence[] overflowMenuItems = {"Delete", "Set Value", "Download Cover"};
    /**
     * Backing list for the tag dialog, where list index equals item index. Index 0 is "Delete
     * All", index 1 is "Add New", and this issue's tag names follow.
     */
    private List<String> mTagNames = new ArrayList<>();
    private TextView txtTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.issue_info_constraint);
        txtTags = (TextView) findViewById(R.id.issue_info_tags);

        daoSession = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession();
        issueDao = daoSession.getIssueDao();
        tagDao = daoSession.getTagDao();
        mSaveHelper = new SaveHelper(this); // Helper to save and delete everything
        comicsWA = new ComicsWebAdapter(this);

        // The issue id is read with getString, so this activity must be started with the id as a
        // String extra.
        Bundle extras = getIntent().getExtras();
        // Get the Issue
        String issueDbId = extras.getString(ISSUE_ID);
        mIssue = issueDao.queryBuilder().where(IssueDao.Properties.Id.eq(issueDbId)).unique();
        // Get the Volume to access relationship
        mVolume = mIssue.getParentVolume();
        // Put relevant values on the view
        mBinding.setIssue(mIssue);
        mBinding.setVolume(mVolume);
        // loadTags reads mIssue, mVolume and txtTags, so it can only run once all three are set.
        loadTags();
        //set up action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Issue Info");
        // AD
        View adLayout = findViewById(R.id.adview_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_issue_info, menu);
        // Show edit issue for user added issues
        if (mIssue.getIssueId() != null) {
            menu.findItem(R.id.menu_issue_edit).setVisible(false);
        } else {
            menu.findItem(R.id.menu_issue_update).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_issue_info_delete:
                showDialog(DIALOG_DELETE_ISSUE);
                return true;
            case R.id.menu_issue_info_set_value:
                showDialog(DIALOG_SET_ISSUE_VALUE);
                return true;
            case R.id.menu_issue_edit:
                Intent editIntent = new Intent(this, IssueUser.class);
                editIntent.putExtra(IssueUser.ISSUE_ID, mIssue.getId());
                startActivity(editIntent);
                return super.onOptionsItemSelected(item);
            case R.id.menu_issue_update:
                Toast.makeText(mContext, "Updating issue", Toast.LENGTH_LONG).show();
                // UpdateIssueSuccess runs when the response arrives. This item is hidden when the
                // issue has no web id, so the id passed here is not null.
                comicsWA.getWebIssue(mIssue.getIssueId(), UpdateIssueSuccess);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Manage dialogs
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this only the first time an id is shown and reuses the dialog after
        // that. Buttons call removeDialog so the next show builds a fresh dialog, for example with
        // an empty input field.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_DELETE_ISSUE:
                AlertDialog.Builder builderDeleteIssue = new AlertDialog.Builder(this);
                builderDeleteIssue.setMessage("Do you want to remove this mIssue from your collection?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removeDialog(1);
                                mSaveHelper.deleteEntity(mIssue);
                                // Return to populated list
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                removeDialog(DIALOG_DELETE_ISSUE);
                            }
                        });
                dialog = builderDeleteIssue.create();
                break;
            case DIALOG_SET_ISSUE_VALUE:
                final EditText input = new EditText(this);
                // The phone keypad allows digits and symbols. The text is stored as the price
                // without parsing, so an empty field saves an empty string.
                input.setInputType(InputType.TYPE_CLASS_PHONE);

                AlertDialog.Builder builderSetIssueValue = new AlertDialog.Builder(this);
                builderSetIssueValue.setView(input)
                        .setMessage("Set the value for this mIssue:")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removeDialog(DIALOG_SET_ISSUE_VALUE);
                                // Update the price
                                mIssue.setPrice(input.getText().toString());
                                mSaveHelper.saveEntity(mIssue);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // remove del dialog
                                removeDialog(DIALOG_SET_ISSUE_VALUE);
                            }
                        });
                dialog = builderSetIssueValue.create();
                break;
            /*
              Fix this and try to replace with popup
             */
            case DIALOG_OVERFLOW_MENU:
                AlertDialog.Builder builderC = new AlertDialog.Builder(this);
                // The chosen label decides which dialog opens next; each branch shows a dialog
                // that is built by this same method.
                builderC.setItems(overflowMenuItems, (dialog1, item) -> {
                    if (overflowMenuItems[item].equals("Delete")) showDialog(DIALOG_DELETE_ISSUE);
                    if (overflowMenuItems[item].equals("Set Value")) showDialog(DIALOG_SET_ISSUE_VALUE);
                });
                dialog = builderC.create();
                break;
            case DIALOG_SHOW_TAG:
                AlertDialog.Builder builderT = new AlertDialog.Builder(this);
                builderT.setTitle("Issue Tags:");
                // Items are copied from mTagNames when the dialog is built. Because the dialog is
                // cached, loadTags removes it so the next show uses the new list.
                builderT.setItems(mTagNames.toArray(new String[mTagNames.size()]), (dialogT, item) -> {
                    final String selectedTag = mTagNames.get(item);
                    // Action entries are found by their label, so a tag whose name equals one of
                    // these labels takes the action branch instead.
                    if (selectedTag.equals("Add New")) {
                        final EditText userInput = new EditText(IssueInfo.this);
                        new android.support.v7.app.AlertDialog.Builder(IssueInfo.this)
                                .setView(userInput)
                                .setMessage("Add a new tag for this title:")
                                .setCancelable(false)
                                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The new tag gets both the issue id and the volume id.
                                        // The non-null issue id is what makes loadTags treat it as
                                        // an issue tag rather than a volume tag.
                                        Tag tag = new Tag();
                                        tag.setIssueDbId(mIssue.getId());
                                        tag.setVolumeDbId(mVolume.getId());
                                        tag.setName(userInput.getText().toString());
                                        mSaveHelper.saveEntity(tag);
                                        loadTags(); // retrieve all the tag names
                                    }
                                })
                                .setNegativeButton("Cancel", null).show();
                    }else if(selectedTag.equals("Delete All")){
                        new android.support.v7.app.AlertDialog.Builder(IssueInfo.this)
                                .setMessage("Do you want to delete all the tags from this mIssue?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // After the issue's tag rows are deleted, clearing the
                                        // greenDAO session empties its identity cache, so later
                                        // loads read fresh rows instead of cached deleted tags.
                                        mSaveHelper.deleteChildrenOfEntity(mIssue, "Tags", true);
                                        daoSession.clear();
                                        loadTags(); // retrieve all the tag names
                                    }
                                })
                                .setNegativeButton("No", null).show();
                    }else {
                        new android.support.v7.app.AlertDialog.Builder(IssueInfo.this)
                                .setMessage("Do you want to delete the tag from this mIssue?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Matches on both the issue id and the name, so a
                                        // volume-wide tag with the same name (which has a null
                                        // issue id) is left alone.
                                        Tag tag = tagDao.queryBuilder()
                                                .where(TagDao.Properties.IssueDbId.eq(mIssue.getId()), TagDao.Properties.Name.eq(selectedTag))
                                                .unique();
                                        mSaveHelper.deleteEntity(tag);
                                        loadTags(); // retrieve all the tag names
                                    }
                                })
                                .setNegativeButton("No", null).show();
                    }
                });
                dialog = builderT.create();
                break;
            case DIALOG_DOWNLOADING_COVER:
                // A spinner dialog with only a message and no buttons.
                ProgressDialog progDialog = new ProgressDialog(this);
                progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progDialog.setMessage("Downloading Cover...");
                dialog = progDialog;
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }
    // Applies the web data of the issue once the update request returns
    private Response.Listener UpdateIssueSuccess = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Issue webIssue = null;
            try {
                // The issue data sits under "results". If parsing fails, the error is logged and
                // the stored issue is left unchanged.
                webIssue = Issue.JsonToIssue(response.getJSONObject("results"));
            } catch (JSONException e) {
                Log.e("CBC_WebAdapter", "Error parsing data " + e.toString());
                return;
            }

            // Copy the web values onto the stored issue
            mIssue.setCoverDate(webIssue.getCoverDate());
            mIssue.setCoverThumbUrl(webIssue.getCoverThumbUrl());
            mIssue.setCoverUrl(webIssue.getCoverUrl());
            mIssue.setCredits(webIssue.getCredits());
            mIssue.setDescription(webIssue.getDescription());
            mIssue.setLastUpdated(webIssue.getLastUpdated());
            mIssue.setName(webIssue.getName());
            mIssue.setNumber(webIssue.getNumber());
            mIssue.setSiteDetail(webIssue.getSiteDetail());
            mSaveHelper.saveEntity(mIssue);
            // Rebinding pushes the new values onto the screen, because the setters alone are not
            // shown to notify the view.
            mBinding.setIssue(mIssue);
            // Old cover rows are deleted before GetCoversTask fetches new ones, so the new set is
            // not mixed with stale covers.
            mSaveHelper.deleteChildrenOfEntity(mIssue, "IssueCovers", true);
            // Update covers too
            comicsWA.new GetCoversTask(mIssue.getSiteDetail(), mIssue.getId()) {
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Drops the cached covers relation so getCovers queries the rows the task just
                    // stored.
                    mIssue.resetCovers();
                    int coversSize = mIssue.getCovers().size();
                    mBinding.issueInfoCovers.setText(String.valueOf(coversSize));
                    // Set visibility depending of amount of covers
                    if (coversSize > 1) {
                        mBinding.ivMoreCovers.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.ivMoreCovers.setVisibility(View.GONE);
                    }
                    Toast.makeText(mContext, "Finished Update", Toast.LENGTH_LONG).show();
                }
            }.execute();
        }
    };

    /* On Click Behaviours */
    public void setIssueTag(View view) {
        showDialog(DIALOG_SHOW_TAG);
    }

    public void showCovers(View view) {
        Intent i = new Intent(this, ListWebCovers.class);
        // Passes the database id, not the web id, so the covers screen can load this issue itself.
        i.putExtra(ISSUE_ID, mIssue.getId());
        startActivity(i);
    }

    public void showOverflowMenu(View view) {
        showDialog(DIALOG_OVERFLOW_MENU);
    }

    public void showComicBook(View view) {
        Intent j = new Intent(this, ViewCover.class);
        j.putExtra(IssueInfo.COVER_URL, mIssue.getCoverUrl());
        startActivity(j);
    }

    public void shareComicBook(View view) {
        // Small share dialog built from a layout; only the Twitter button is wired to an action.
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.share_dialog);
        dialog.setTitle("Share this Comic Book");
        // Twitter
        Button dialogBtnTwit = (Button) dialog.findViewById(R.id.share_dialog_btn_twitter);
        dialogBtnTwit.setOnClickListener((View v) -> {
            postToTwitter();
        });
        //Google+
        Button shareButton = (Button) dialog.findViewById(R.id.share_button_google_plus);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO put share google plus stuff here
            }
        });
        dialog.show();
    }

    /*
        Tag Logic:
         - Issue tags fill the tag dialog list and the tag text.
         - Volume tags (tags without an issue id) are only added to the tag text.
    */
    public void loadTags() {
        // Drops the cached tags relation so getTags re-queries after any add or delete. It also
        // removes the tag dialog so it is rebuilt from the new mTagNames.
        mIssue.resetTags();
        removeDialog(DIALOG_SHOW_TAG);
        StringBuilder tags = new StringBuilder();
        // The separator starts empty and stays in use across both loops, so the joined text has no
        // leading comma even when the issue has no tags of its own.
        String separator = "";

        mTagNames.clear();
        for (Tag tag : mIssue.getTags()) {
            mTagNames.add(tag.getName());
            tags.append(separator);
            tags.append(tag.getName());
            separator = ", ";
        }
        // Put the action entries at the top of the list
        mTagNames.add(0, "Add New");
        mTagNames.add(0, "Delete All");

        for (Tag tag : mVolume.getTags()) {
            // Make sure it is a Volume Tag
            if (tag.getIssueDbId() == null) {
                tags.append(separator);
                tags.append(tag.getName());
                separator = ", ";
            }
        }
        txtTags.setText(tags.toString());
    }

    public void postToTwitter() {
        // The plain-text intent is only used to list the apps that accept a send. If none has the
        // Twitter post activity's class name, the loop ends and nothing happens.
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Just a tweet");
            intent.setType("text/plain");

            final PackageManager pm = getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            int len = matches.size();
            for (int i = 0; i < len; i++) {
                final ResolveInfo inf = matches.get(i);
                if ("com.twitter.android.PostActivity".equals(inf.activityInfo.name)) {
                    final ActivityInfo activity = inf.activityInfo;
                    // Targets that activity directly by package and class, so no app chooser is
                    // shown.
                    final ComponentName component = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    final Intent twitIntent = new Intent(Intent.ACTION_SEND);
                    twitIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    twitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    twitIntent.setComponent(component);
                    // Example: volume "X", number "5", name "Y" give the text "X 5Y", because
                    // number and name are joined with no space between them.
                    twitIntent.putExtra(Intent.EXTRA_TEXT, "I just added \"" + mVolume.getVolumeName() + " " + mIssue.getNumber() + mIssue.getName() + "\" to my collection on #ComicBooksCollector");
                    startActivity(twitIntent);
                    return;
                }
            }

        } catch (ActivityNotFoundException ex) {
            Log.i("Twitter intent", "no twitter native", ex);
            Toast tstU = Toast.makeText(getApplicationContext(),
                    "No Official Twitter App insatlled", Toast.LENGTH_SHORT);
            tstU.show();
        }
    }

    // Barcode scanner
    public void scanBarcode(View view) {
        // Request code 0 ties the scan result to the check in onActivityResult. Without the
        // scanner app, the user is sent to its store page instead.
        if (appInstalledOrNot("com.google.zxing.client.android")) {
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "PRODUCT_MODE");
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, "Scanner Not Installed", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
            startActivity(i);
        }
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            // NameNotFoundException is the only sign used that the package is missing; any return
            // means it is installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void setComicBookFormat(View view) {
        // Toggles format between "0" (print) and "1" (digital); any value other than "0" becomes
        // "0". The change is saved right away.
        mIssue.setFormat(mIssue.getFormat().equals("0") ? "1" : "0");
        mSaveHelper.saveEntity(mIssue);
        Toast.makeText(this, String.format("You have it in %s", mIssue.getFormat().equals("0") ? "print" : "digital"), Toast.LENGTH_SHORT).show();
    }

    public void ownComicBook(View view) {
        // Flips own and saves; the toast then reads "own" or "wish" from the new value.
        mIssue.setOwn(!mIssue.getOwn());
        mSaveHelper.saveEntity(mIssue);
        Toast.makeText(this, String.format("You %s this", mIssue.getOwn() ? "own" : "wish"), Toast.LENGTH_SHORT).show();
    }

    public void readComicBook(View view) {
        // Flips read and saves; the toast shows "Marked read" or "Marked unread".
        mIssue.setRead(!mIssue.getRead());
        mSaveHelper.saveEntity(mIssue);
        Toast.makeText(this, String.format("Marked %sread", mIssue.getRead() ? "" : "un"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the scan request uses code 0. A cancelled or failed scan is ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // handle scan result
                long barcode = 0;
                try {
                    // Non-numeric text, or a missing result (parseLong on null), throws
                    // NumberFormatException; nothing is saved and the error is shown. Leading
                    // zeros are lost, so 012345 is stored as "12345".
                    barcode = Long.parseLong(intent.getStringExtra("SCAN_RESULT"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Save the barcode to the entity first
                mIssue.setBarcode(String.valueOf(barcode));
                mSaveHelper.saveEntity(mIssue);
                // Call the task that will save it on the website; a hand-entered issue has no
                // web ids to send.
                this.barcode = barcode;
                if (mIssue.getIssueId() != null) {
                    new SaveBarcodeToWeb().execute();
                }

                Toast.makeText(this, "Barcode added", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Async class to send barcode
    private class SaveBarcodeToWeb extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                comicsWA.sendIssueBarcode(Integer.toString(mVolume.getVolumeId().intValue()), mVolume.getVolumeName(),
                        mVolume.getStartYear(), mVolume.getPublisher(), Integer.toString(mIssue.getIssueId().intValue()),
                        mIssue.getName(), mIssue.getNumber(), Long.toString(barcode));

            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }
}
