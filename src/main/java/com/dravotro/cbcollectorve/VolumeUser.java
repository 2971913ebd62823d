/*
 * Screen for entering a volume by hand or editing a stored one, with its form bound to a Volume
 * through VolumeUserConstraintBinding. onCreate either loads the volume named by the VOLUME_ID
 * extra or starts a new one. The save menu item then fills in the cover URLs, writes the volume
 * through SaveHelper and closes the screen.
 */
package com.dravotro.cbcollectorve;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.VolumeUserConstraintBinding;

public class VolumeUser extends AppCompatActivity  {

    public static final String VOLUME_ID = "volumeDbId";

    /**
     * Set to false only when a VOLUME_ID extra is present; the analytics event is logged on save
     * only while it stays true.
     */
    private boolean newVolume = true;

    private DaoSession daoSession;
    private VolumeDao volumeDao;
    private Volume mVolume;
    private VolumeUserConstraintBinding mBinding;
    private SaveHelper mSaveHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.volume_user_constraint);

        daoSession = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession();
        volumeDao = daoSession.getVolumeDao();

        Bundle extras = getIntent().getExtras();

        if (getIntent().hasExtra(VOLUME_ID)) {
            newVolume = false;
            String volumeDbId = extras.getString(VOLUME_ID);
            // Looks up the single row whose stored id equals the string extra.
            mVolume = volumeDao.queryBuilder().where(VolumeDao.Properties.Id.eq(volumeDbId)).unique();

        } else {
            mVolume = new Volume();

        }

        // Binds the loaded or new volume; the save step later persists this same object.
        mBinding.setVolume(mVolume);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add/Edit Issue");

        //AdMob
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mSaveHelper = new SaveHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_volume_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_issue_save:
                // A null or empty cover URL is replaced by a single space, so neither URL is saved
                // null or empty; for example, an empty field saves both cover and thumbnail as "
                // ".
                if (mVolume.getCoverUrl()==null || mVolume.getCoverUrl().length()==0) {
                    mVolume.setCoverUrl(" ");
                }

                // The thumbnail always mirrors the cover URL for volumes saved here.
                mVolume.setCoverThumbUrl(mVolume.getCoverUrl());
                mSaveHelper.saveEntity(mVolume);

                if (newVolume) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("Manual_Issue_Saved", null);
                }

                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Home and save consume the event; any other item goes to the superclass.
        return true;
    }
}
