/*
 * Searches comic volumes on the web by typed name or by scanned barcode and shows the results in a
 * list fragment. Name searches go through ComicsWebAdapter.webVolumeSearch with the shared query
 * and queryOffset. VolumeListSuccess parses the "results" array into Volume objects, replacing the
 * list after a search-view submit and appending to it otherwise. A barcode scan returns through
 * onActivityResult; GetVolumeBarcode resolves it to a volume id in the background and fetches that
 * volume, and BarcodeVolumeSuccess then opens ListAllIssuesMain for it. When the "wifi" preference
 * is on, searches only run while Wi-Fi is connected.
 */
package com.dravotro.cbcollectorve;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Fragments.AdvanceSearchFragment;
import com.dravotro.cbcollectorve.Fragments.ListVolumesFragment;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceSearch extends AppCompatActivity {

    //Fragments
    AdvanceSearchFragment advanceSearchFragment;
    ListVolumesFragment listVolumesFragment;

    //Search
    String query = "";
    /**
     * Offset passed to each web search. loadNextSearchResults raises it by one before requesting,
     * and a search-view search sets it back to the first page.
     */
    int queryOffset = 0;
    /**
     * Set by BarcodeVolumeSuccess just before it calls barcodeResults, which reads it; that order
     * is what keeps barcodeResults from reading null.
     */
    Volume barcodeVolume;
    /**
     * Set by a search-view submit and cleared after every result callback. It decides whether the
     * next results replace the list or are appended to it.
     */
    private boolean newSearch = false;

    private SharedPreferences settings;
    public static final String PREFS_NAME = "CBC_PrefsFile";
    private ComicsWebAdapter comicsWA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.advance_search_main);
        comicsWA = new ComicsWebAdapter(this);
        // The settings screen keeps "wifi" in the default preferences.
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");


        advanceSearchFragment = new AdvanceSearchFragment();
        listVolumesFragment = new ListVolumesFragment();


        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the list fragment is placed in the content frame; result callbacks update it
        // directly.
        fragmentManager.beginTransaction().replace(R.id.advance_search_content_frame, listVolumesFragment).commit();

        (findViewById(R.id.adview_layout)).setVisibility(View.VISIBLE);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
         .build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Spaces in the typed name become '+', so "green lantern" is searched as "green+lantern".
     * Unlike a search-view submit, this leaves queryOffset and newSearch unchanged.
     */
    public void doSearch(View view) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Web_Search_Used", null);

        query = advanceSearchFragment.txtNameQuery.getText().toString().replace(" ", "+");
        // The preference defaults to false, so without it a search runs on any connection. With it
        // on and no Wi-Fi, only a toast is shown and no request is sent.
        if (settings.getBoolean("wifi", false)) {
            if (isConnected(AdvanceSearch.this)) {
                loadSearchFragment();
            } else {
                Toast.makeText(AdvanceSearch.this, "No WiFi connection available", Toast.LENGTH_SHORT).show();
            }
        } else {
            loadSearchFragment();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one scanBarcode passes to startActivityForResult; results for
        // other codes, and cancelled scans, are ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                try{
                    // Parsing as a long rejects non-numeric scan text with a
                    // NumberFormatException, which is shown as a toast. The number is turned back
                    // into text because GetVolumeBarcode takes String parameters.
                    Long barcode = Long.parseLong(data.getStringExtra("SCAN_RESULT"));
                    new GetVolumeBarcode().execute(Long.toString(barcode));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Runs the barcode lookup off the main thread. A volumeId of 0 means no match or a failed
     * request, and then no fetch is made; a found volume opens its issue list when it arrives.
     */
    private class GetVolumeBarcode extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... volume_barcode) {
            int volumeId = 0;
            try{
                // An IOException leaves volumeId at 0, which onPostExecute reports as no results.
                volumeId = comicsWA.getVolumeIdWithBarcode(Long.parseLong(volume_barcode[0]));
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (volumeId != 0) {
                try {
                    // BarcodeVolumeSuccess is the response listener, so the issue list is opened
                    // from that listener and not from onPostExecute.
                    comicsWA.fetchVolume(volumeId, BarcodeVolumeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return volumeId;
        }
        @Override
        protected void onPostExecute(Integer volumeId) {
            // Only the zero case gives feedback here; for a found id the fetch listener handles
            // what follows.
            if (volumeId == 0)
                Toast.makeText(AdvanceSearch.this, "No results found, please try again later", Toast.LENGTH_LONG).show();
        }
    }

    private Response.Listener<JSONObject> BarcodeVolumeSuccess = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                // The volume sits under the response's "results" key. A parse failure is only
                // logged, so no screen opens.
                barcodeVolume = Volume.JsonToVolume(response.getJSONObject("results"));
                barcodeResults();
            } catch (JSONException e) {
                Log.e("CBC_WebAdapter", "Error parsing data " + e.toString());
            }
        }
    };

    public void barcodeResults() {
        // Builds the extras from barcodeVolume, which BarcodeVolumeSuccess sets just before
        // calling this.
        Intent intent = new Intent(AdvanceSearch.this, ListAllIssuesMain.class);

        intent.putExtra("id", barcodeVolume.getVolumeId());
        intent.putExtra("name", barcodeVolume.getVolumeName());
        intent.putExtra("year", barcodeVolume.getStartYear());
        intent.putExtra("issues", barcodeVolume.getIssuesCount());
        intent.putExtra("publisher", barcodeVolume.getPublisher());
        intent.putExtra("cover_thumb_url", barcodeVolume.getCoverThumbUrl());
        intent.putExtra("webissues", true);

        this.startActivity(intent);
    }

    public void scanBarcode() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Barcode_Scan_Used", null);

        // With the scanner app present, its scan action starts in product mode under request code
        // 0. Without it, a toast is shown and the scanner's store page is opened instead.
        if (appInstalledOrNot("com.google.zxing.client.android")) {
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "PRODUCT_MODE");
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this,"Scanner Not Installed",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
            startActivity(intent);
        }
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means it is installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog progDialog;
        // Dialog id 0 gives a spinner with a searching message; any other id gets no dialog.
        switch (id) {
            case 0:
                progDialog = new ProgressDialog(this);
                progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progDialog.setMessage("Searching Title...");
                return progDialog;
            default:
                return null;
        }
    }

    public void loadSearchFragment() {
        comicsWA.webVolumeSearch(query, queryOffset, VolumeListSuccess);
    }

    /**
     * Moves one step past the current offset before requesting: after a submit at offset 0, the
     * first call asks for offset 1. By then newSearch has been cleared, so these results are
     * appended.
     */
    public void loadNextSearchResults() {
        queryOffset++;
        comicsWA.webVolumeSearch(query, queryOffset, VolumeListSuccess);
    }

    private Response.Listener<JSONObject> VolumeListSuccess = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // If a JSONException occurs partway through, the volumes parsed so far are kept and
            // the list is still updated with them.
            List<Volume> volumes = new ArrayList<>();
            try {
                JSONArray jsonArray = response.getJSONArray("results");
                for(int i=0; i < jsonArray.length(); i++){
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Volume volume = Volume.JsonToVolume(jObject);
                    volumes.add(volume);
                }
            } catch (JSONException e) {
                Log.e("CBC_WebAdapter", "Error parsing data " + e.toString());
            }
            // After a submit newSearch is true, so the list is replaced. Responses that arrive
            // with it false, such as later pages, are appended.
            if (newSearch)
                listVolumesFragment.updateList(volumes);
            else
                listVolumesFragment.addToList(volumes);
            newSearch = false;
        }
    };

    private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String queryText) {

            query = queryText;
            // An empty submission sends no request and logs no event.
            if(!query.equals("")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AdvanceSearch.this);
                mFirebaseAnalytics.logEvent("Web_Search_Used", null);

                newSearch = true;
                // Resets to offset 0 so that a new query starts from the first page rather than
                // where the previous query stopped.
                queryOffset = 0;
                if (settings.getBoolean("wifi", false)) {
                    if (isConnected(AdvanceSearch.this)) {
                        loadSearchFragment();
                    } else {
                        Toast.makeText(AdvanceSearch.this, "No WiFi connection available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loadSearchFragment();
                }
            }
            // Returning false leaves the SearchView to apply its default submit handling.
            return false;
        }
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = null;
        if (cm != null) {
            // Only the Wi-Fi network is checked, so a connected mobile network still yields false;
            // a null ConnectivityManager also yields false.
            net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        return net != null && net.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_advanced_search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setFocusable(true);
        // The search view opens expanded and routes submissions to searchQueryListener.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(searchQueryListener);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.menu_search_barcode:
                scanBarcode();
                break;

            case R.id.menu_manual_volume:
                Intent intent = new Intent(AdvanceSearch.this, VolumeUser.class);
                startActivity(intent);
                // This screen finishes after VolumeUser starts, so going back from VolumeUser does
                // not return here.
                finish();
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                // Items not handled above go to the superclass, and its result is returned.
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
