package com.dravotro.cbcollectorve.Fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.LegacyDbAdapter;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.PersonalApiKey;
import com.dravotro.cbcollectorve.R;

import java.io.File;
import java.util.List;

/**
 * Settings screen. Every preference inside each top-level category sends its clicks to
 * onPreferenceClick, which dispatches on the preference key.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    private GoogleApiClient mGoogleApiClient;
    private SaveHelper mSaveHelper;
    private DaoSession daoSession;
    private static final int REQUEST_READ_STORAGE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        daoSession = ( (ComicBookCollectorApplication) getActivity().getApplicationContext()).getDaoSession();
        mSaveHelper = new SaveHelper(getActivity());

        PreferenceScreen root = this.getPreferenceScreen();
        // Every direct child of the root screen is cast to PreferenceCategory, so a plain
        // preference at the top level would throw ClassCastException. Only two levels get the
        // listener; children of nested categories are not wired.
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            for (int ii = 0; ii < ((PreferenceCategory) root.getPreference(i)).getPreferenceCount(); ii++) {
                ((PreferenceCategory) root.getPreference(i)).getPreference(ii).setOnPreferenceClickListener(this);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if(preference.hasKey()){
            if("signOut".equals(preference.getKey())) {
                // Sign-out runs only after the user confirms; cancel leaves everything as it is.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Sign Out")
                        .setMessage("Signing out will reset the app. All synced data will remain saved in the cloud")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                signOut();
                               }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();

                return true;
            }
            else if("apiKey".equals(preference.getKey())){
                startActivity(new Intent(getActivity(), PersonalApiKey.class));
                return true;
            }
            else if("fullSync".equals(preference.getKey())){
                fullSync();
                return  true;
            }
            else if("restoreDb".equals(preference.getKey())){
                requestRestoreDB();
                return  true;
            }
            else if("ownAll".equals(preference.getKey())){
                ownAll();
                return  true;
            }
            else if("comicVine".equals(preference.getKey())) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://api.comicvine.com")));
                return true;
            }
            else if("donate".equals(preference.getKey())) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.app-maker.example/drink/")));
                return true;
            }
        }

        return false;

    }

    private void signOut(){
        //Delete local data
        daoSession.getIssueCoverDao().deleteAll();
        // Covers and tags are deleted first, then the issues and volumes they belong to.
        daoSession.getTagDao().deleteAll();
        daoSession.getIssueDao().deleteAll();
        daoSession.getVolumeDao().deleteAll();

        SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        // Zeroing lastSync keeps this account's sync point from carrying over to the next sign-in.
        editor.putLong("lastSync", 0);
        editor.commit();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("User_Signed_Out", null);

        // Configure sign-in to request the user's ID token and email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        //Remove current user's device
        mSaveHelper.updateDeviceOnServer("");

        FirebaseAuth.getInstance().signOut();

        //Cleaning
        Glide.get(getActivity()).clearMemory();
        // Glide allows clearDiskCache only off the main thread; clearMemory above must stay on it.
        // The context is taken here, as the activity may be gone when the task runs.
        final Context appContext = getActivity().getApplicationContext();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        });


        // Google sign-out needs a connected client, so it, the disconnect and finishing the
        // activity happen only in onConnected. If the connection never succeeds, the screen stays
        // open. A suspension is ignored.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                        mGoogleApiClient.disconnect();
                        getActivity().finish();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }

                } )
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // connect is asynchronous, so signOut returns before the Google sign-out has happened.
        mGoogleApiClient.connect();


    }

    private void ownAll(){
        // Not cancelable, so only Yes or No closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage("Do you want to set ALL your issues as OWN")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only issues with Own false are fetched, so issues already set are not
                        // saved again.
                        List<Issue> list = daoSession.getIssueDao().queryBuilder().where(IssueDao.Properties.Own.eq(false)).list();
                        for (Issue is: list) {
                            is.setOwn(true);
                            mSaveHelper.saveEntity(is);
                        }
                        Toast.makeText(getActivity(), "All issues set as OWN", Toast.LENGTH_LONG).show();
                        // The activity closes after the loop, whether or not any issues changed.
                        getActivity().finish();
                    }

                })

                .setNegativeButton("No", null).show();

    }

    private void fullSync(){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("Full_Firebase_Sync", null);

        mSaveHelper.fullSync();
        getActivity().finish();
    }

    private void requestRestoreDB(){

        new AlertDialog.Builder(getActivity())
                .setMessage("Do you want to restore the back up from SD? \n(all current data will be replaced)")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // A runtime check happens only on API 23 and above. If the permission is
                        // missing, the restore continues from onRequestPermissionsResult instead
                        // of here.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                                ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
                        } else {
                            restoreDB();
                        }
                    }

                })
                .setNegativeButton("No", null).show();

    }

    private void restoreDB()
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("Database_Restored", null);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Restoring database");
        progressDialog.isIndeterminate();
        // Not cancelable, so the dialog stays up until the restore path dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        try
        {
            String softwareFolder = getResources().getString(R.string.software_folder);
            File sd = Environment.getExternalStorageDirectory();
            // File collapses the repeated separators. A folder name "X" gives <external
            // storage>/X/db_backup.
            String backupDBPath = "//" + softwareFolder + "//db_backup";
            File backupDB = new File(sd, backupDBPath);

            // With no backup file, only a toast is shown and the current data stays as it was.
            if (backupDB.exists())
            {
                Toast.makeText(getActivity(), "Data Base restored from SD card", Toast.LENGTH_LONG).show();

                LegacyDbAdapter mdb = new LegacyDbAdapter(getActivity());
                mdb.importDatabase(backupDB.toString());
                // The migration runs on the data the import has just written, so it must come
                // after importDatabase.
                mdb.migrateDatabase();
            }
            else{
                Toast.makeText(getActivity(), "No back up on the SD card", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            // Any failure is shown as the exception text. The dialog is still dismissed and the
            // activity still finished.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
        }

        progressDialog.dismiss();
        getActivity().finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // A denied or cancelled request does nothing, and no restore happens.
            case  REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    restoreDB();
                }
                return;
            }
            default: {

            }
        }
    }
}
