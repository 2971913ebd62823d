/*
 * Lists the issues of one volume and lets the user add all of them, a numbered range, or a single
 * issue number to the collection. onCreate reads the volume id and a "webissues" flag from the
 * launching intent; when the flag is set the issues come from a web search whose listener fills
 * the list fragment, otherwise from the issues JSON of the volume stored in the local database.
 * The list fragment is the shared store: the range check, the add-all, add-range and single-issue
 * paths each read its current issues, pick issue ids and pass them with the volume id to a
 * Downloader. Menu items open numbered managed dialogs that onCreateDialog builds on first use and
 * that removeDialog discards so the next showDialog builds them again.
 */
package com.dravotro.cbcollectorve;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Fragments.ListIssuesFragment;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;
import com.dravotro.cbcollectorve.Helpers.Downloader;
import com.dravotro.cbcollectorve.databinding.IssuesAddMainBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAllIssuesMain extends AppCompatActivity {
    /**
     * Owns the displayed issues; every add path and validateRange read their issue ids and numbers
     * from this fragment's current list.
     */
    private ListIssuesFragment listIssuesFragment;
    /**
     * Volume id from the intent extra "id"; used when parsing issues and passed to every
     * Downloader.AddIssues call.
     */
    private int volume_id;

    /**
     * Range text fields and buttons are looked up each time the range dialog is built, so the
     * click listener reads the fields of the dialog now on screen.
     */
    private EditText txtRangeFrom;
    private EditText txtRangeTo;
    private Button btnAddRange;
    private Button btnAddRangeCancel;

    private ComicsWebAdapter comicsWA;
    /**
     * Set only when onCreateDialog builds the matching progress dialog id.
     */
    private ProgressDialog progDialogAll;
    private ProgressDialog progDialogRange;

    private VolumeDao volumeDao;
    private DaoSession daoSession;

    private IssuesAddMainBinding mBinding;

    /**
     * Dialog ids passed to showDialog and removeDialog; onCreateDialog switches on them, so each
     * value must stay distinct.
     */
    static final int DIALOG_ADDING_ISSUE = 2;
    static final int DIALOG_ADD_ALL_ISSUES = 5;
    static final int DIALOG_ADD_RANGE_ISSUES = 6;
    static final int DIALOG_ADD_ALL_PROGRESS = 7;
    static final int DIALOG_ADD_RANGE_PROGRESS = 9;

    static final int DIALOG_SET_ADD_ISSUE = 8;
    static final int DIALOG_ADD_ISSUE = 1;

    static final int DIALOG_OVERFLOW_MENU = 4;
    public static final int DIALOG_LOADING_ISSUES = 0;

    /**
     * The overflow dialog's click handler matches the chosen entry by its text, so any label
     * changed here must be changed in that handler too.
     */
    final CharSequence[] overflowMenuItems = { "Add All", "Add Range", "Add Issue #" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout and keeps the binding; the fragment frame and the volume card used
        // below live in this layout.
        mBinding = DataBindingUtil.setContentView(this, R.layout.issues_add_main);

        comicsWA = new ComicsWebAdapter(this);

        daoSession = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession();
        volumeDao = daoSession.getVolumeDao();

        listIssuesFragment = new ListIssuesFragment();

        // adds the search result fragment into the main section of the issues_add layout
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is placed under the tag "ListIssuesFragment"; replace swaps out anything
        // already in the frame.
        fragmentManager.beginTransaction().replace(R.id.issues_add_frame, listIssuesFragment, "ListIssuesFragment").commit();

        Volume volume = new Volume();
        boolean webissues;

        Bundle extras = getIntent().getExtras();

        // The launching intent must carry extras; with none, getExtras returns null and this line
        // throws.
        volume_id = extras.getInt("id");
        webissues = extras.getBoolean("webissues");

        // On the web path the volume is built from intent extras only to fill the card; its issues
        // arrive later in searchIssuesFromVolumeSuccess.
        if (webissues) { // load issues from the web
            volume.setVolumeName(extras.getString("name"));
            volume.setStartYear(extras.getString("year"));
            volume.setPublisher(extras.getString("publisher"));
            volume.setIssuesCount(extras.getInt("issues"));
            volume.setCoverThumbUrl(extras.getString("cover_thumb_url"));

            comicsWA.searchIssuesFromVolume(volume_id, searchIssuesFromVolumeSuccess);
        } else { // load issues from the local db
            // Expects one stored volume with this id; the result is used at once, so no match
            // would fail at getIssuesJSON.
            volume = volumeDao.queryBuilder().where(VolumeDao.Properties.VolumeId.eq(volume_id)).unique();

            List<Issue> issues = new ArrayList<>();
            try {
                // If the stored JSON does not parse, the list stays empty and the fragment is
                // still updated with it.
                issues.addAll(Issue.JsonArrayToIssuesList(new JSONArray(volume.getIssuesJSON()), volume_id));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listIssuesFragment.updateList(issues);
        }

        // The card shows whichever volume the branch produced: the one built from extras or the
        // one loaded from the database.
        mBinding.volumeCard.setVolume(volume);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // ADD ADMOB
        findViewById(R.id.adview_layout).setVisibility(View.VISIBLE);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_all_issues_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled; only the default case asks the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.menu_all_issues_add_all:
                showDialog(DIALOG_ADD_ALL_ISSUES);
                break;
            case R.id.menu_all_issues_add_range:
                showDialog(DIALOG_ADD_RANGE_ISSUES);
                break;
            case R.id.menu_all_issues_add_issue:
                showDialog(DIALOG_SET_ADD_ISSUE);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Unknown ids leave this null, and null is returned.
        Dialog dialog = null;

        switch (id) {
            case DIALOG_LOADING_ISSUES:
                ProgressDialog progDialog = new ProgressDialog(this);
                progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progDialog.setMessage("Searching Issues...");
                dialog = progDialog;
                break;
            case DIALOG_ADDING_ISSUE:
                ProgressDialog adProgDialog = new ProgressDialog(this);
                adProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                adProgDialog.setMessage("Adding Issue to Collection...");
                dialog = adProgDialog;
                break;
            // Offers the same three add actions as the options menu, each opening the same dialog
            // id the menu item opens.
            case DIALOG_OVERFLOW_MENU:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(overflowMenuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (overflowMenuItems[item].equals("Add All")) {
                            showDialog(DIALOG_ADD_ALL_ISSUES);
                        }
                        if (overflowMenuItems[item].equals("Add Range")) {
                            showDialog(DIALOG_ADD_RANGE_ISSUES);
                        }
                        if (overflowMenuItems[item].equals("Add Issue #")) {
                            showDialog(DIALOG_SET_ADD_ISSUE);
                        }
                    }
                });
                dialog = builder.create();
                break;
            case DIALOG_ADD_ALL_ISSUES:
                AlertDialog.Builder addAllIssuesBuilder = new AlertDialog.Builder(this);
                addAllIssuesBuilder.setMessage("Add all issues to your collection? \nNote: It may take a while to download all those covers.")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // removeDialog, not just dismiss, drops the cached dialog so the
                                // next showDialog builds a fresh one.
                                removeDialog(DIALOG_ADD_ALL_ISSUES);
                                AddAllIssues();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                removeDialog(DIALOG_SET_ADD_ISSUE);
                            }
                        });
                dialog = addAllIssuesBuilder.create();
                break;
            // Plain dialog with a custom layout whose from and to fields give the range endpoints.
            case DIALOG_ADD_RANGE_ISSUES:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.select_range_main);
                dialog.setTitle("Add Range");
                txtRangeFrom = dialog.findViewById(R.id.select_range_txt_from);
                txtRangeTo = dialog.findViewById(R.id.select_range_txt_to);
                btnAddRange = dialog.findViewById(R.id.select_range_btn_add);
                btnAddRange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Both endpoints must parse as floats; empty or non-numeric text
                            // throws NumberFormatException and is reported below. Issue numbers
                            // that are not numeric are passed over in validateRange and
                            // AddRangeIssues.
                            if (validateRange(Float.parseFloat(txtRangeFrom.getText().toString()),
                                    Float.parseFloat(txtRangeTo.getText().toString()))) {
                                // Adding runs only after validateRange passes; the dialog is
                                // removed only then, so an invalid range keeps the typed values
                                // for correction. Example: with issues numbered 1 to 10, from 3
                                // and to 5 passes and adds issues 3, 4 and 5.
                                AddRangeIssues(Float.parseFloat(txtRangeFrom.getText().toString()),
                                        Float.parseFloat(txtRangeTo.getText().toString()));
                                ListAllIssuesMain.this.removeDialog(DIALOG_ADD_RANGE_ISSUES);
                            } else {
                                Toast.makeText(ListAllIssuesMain.this, "Invalid Range", Toast.LENGTH_LONG).show();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(ListAllIssuesMain.this, "Invalid Number Format", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                btnAddRangeCancel = dialog.findViewById(R.id.select_range_btn_cancel);
                btnAddRangeCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ListAllIssuesMain.this.removeDialog(DIALOG_ADD_RANGE_ISSUES);
                    }
                });
                break;
            // Horizontal progress dialog starting at 0; the instance is kept in progDialogAll.
            case DIALOG_ADD_ALL_PROGRESS:
                progDialogAll = new ProgressDialog(this);
                progDialogAll.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progDialogAll.setProgress(0);
                progDialogAll.setMessage("Adding All Issues...");
                dialog = progDialogAll;
                break;
            case DIALOG_ADD_RANGE_PROGRESS:
                progDialogRange = new ProgressDialog(this);
                progDialogRange.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progDialogRange.setProgress(0);
                progDialogRange.setMessage("Adding range of issues...");
                dialog = progDialogRange;
                break;
            case DIALOG_SET_ADD_ISSUE:
                final EditText input = new EditText(this);
                // Phone input type brings up a numeric keypad; the text is still parsed as a float
                // below.
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                AlertDialog.Builder addIssueBuilder = new AlertDialog.Builder(this);
                addIssueBuilder.setView(input)
                        .setMessage("Issue # to add to collection:")
                        .setCancelable(false)
                        .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is removed before parsing, so bad input closes it and
                                // only the toast remains.
                                removeDialog(DIALOG_SET_ADD_ISSUE);
                                List<Integer> issueIds = new ArrayList<>();
                                float inputNo;
                                try {
                                    inputNo = Float.parseFloat(input.getText().toString());
                                } catch (NumberFormatException e) {
                                    Toast.makeText(ListAllIssuesMain.this, "Invalid Number Format", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Numbers are compared as floats, so input "5" matches an issue
                                // numbered "5.0". The break keeps at most one id. A number that is
                                // not numeric, such as "1/2", cannot match and is passed over.
                                for (Issue i : listIssuesFragment.getIssues()) {
                                    if (issueNumber(i) == inputNo) {
                                        issueIds.add(i.getIssueId());
                                        break;
                                    }
                                }
                                // When no issue matches, nothing is downloaded and no message is
                                // shown.
                                if (issueIds.size() > 0) {
                                    Downloader downloader = new Downloader(ListAllIssuesMain.this);
                                    downloader.AddIssues(issueIds, volume_id, true, true);
                                }
                            }
                        })
                        .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                removeDialog(DIALOG_SET_ADD_ISSUE);
                            }
                        });
                dialog = addIssueBuilder.create();
                break;
        }
        return dialog;
    }

    /**
     * Returns true only when x is not greater than y and both x and y equal the number of some
     * issue in the list. Example: with issues "1", "2", "3", (1, 3) is true, (1, 4) is false
     * because no issue is 4, and (3, 1) is false. An empty list gives false; non-numeric issues
     * never match.
     */
    public boolean validateRange(float x, float y) {
        if (x > y)
            return false;
        boolean x_valid = false;
        boolean y_valid = false;
        for (Issue i : listIssuesFragment.getIssues()) {
            float issueNo = issueNumber(i);
            if (x == issueNo)
                x_valid = true;
            if (y == issueNo)
                y_valid = true;
        }
        if (!x_valid || !y_valid)
            return false;
        return true;
    }

    /**
     * The issue's number as a float, or NaN for one that is not numeric (such as "1/2"), which no
     * comparison matches.
     */
    private static float issueNumber(Issue issue) {
        try {
            return Float.parseFloat(issue.getNumber());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    /**
     * Index into the fragment's current list; an index outside it throws.
     */
    private Issue GetFragmentListIssue(int id) {
        return listIssuesFragment.getIssues().get(id);
    }

    /**
     * Takes every issue id, numeric or not; unlike the range and single-issue paths it calls the
     * Downloader even when the list is empty.
     */
    private void AddAllIssues() {
        List<Integer> issueIds = new ArrayList<>();
        for (Issue i : listIssuesFragment.getIssues()) {
            issueIds.add(i.getIssueId());
        }
        Downloader downloader = new Downloader(this);
        downloader.AddIssues(issueIds, volume_id, true, true);
    }

    /**
     * Bounds are inclusive and compared as floats. Example: firstNo 3, lastNo 5 takes "3", "4.5"
     * and "5" but not "6"; a non-numeric number such as "1/2" gives NaN and fails both tests.
     */
    private void AddRangeIssues(float firstNo, float lastNo) {
        List<Integer> issueIds = new ArrayList<>();
        for (Issue i : listIssuesFragment.getIssues()) {
            float issueNo = issueNumber(i);
            if (issueNo >= firstNo && issueNo <= lastNo) {
                issueIds.add(i.getIssueId());
            }
        }
        if (issueIds.size() > 0) {
            Downloader downloader = new Downloader(this);
            downloader.AddIssues(issueIds, volume_id, true, true);
        }
    }

    // handles the returned JSONObject from the web service call (issues only)
    // parse data from result and create variables
    private Response.Listener searchIssuesFromVolumeSuccess =
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject json) {
                    List<Issue> issues = new ArrayList<>();
                    try {
                        JSONObject results = json.getJSONObject("results");
                        JSONArray jsonArray = results.getJSONArray("issues");
                        issues.addAll(Issue.JsonArrayToIssuesList(jsonArray, volume_id));
                    } catch (JSONException e) {
                        Log.e("CBC_WebAdapter", "Error parsing data " + e.toString());
                    }
                    listIssuesFragment.updateList(issues);
                }
            };
}
