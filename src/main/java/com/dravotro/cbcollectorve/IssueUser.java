/*
 * Creates an issue by hand or edits an existing one, depending on the extra it is started with.
 * ISSUE_ID loads a stored issue and its parent volume; otherwise VOLUME_ID names the volume that a
 * new, empty issue is linked to. Both objects are bound to the layout, and the save menu item
 * stores the issue through SaveHelper and closes the screen.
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
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.IssueUserConstraintBinding;

public class IssueUser extends AppCompatActivity {
    public static final String ISSUE_ID = "issueDbId";
    public static final String VOLUME_ID = "volumeDbId";
    private DaoSession daoSession;
    private IssueDao issueDao;
    private VolumeDao volumeDao;
    private IssueUserConstraintBinding mBinding;
    private SaveHelper mSaveHelper;
    private Issue mIssue;
    private Volume mVolume;
    /**
     * Stays true unless an ISSUE_ID extra is found; it only decides whether saving logs an
     * analytics event.
     */
    private boolean newIssue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.issue_user_constraint);

        daoSession = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession();
        issueDao = daoSession.getIssueDao();
        volumeDao = daoSession.getVolumeDao();
        mSaveHelper = new SaveHelper(this); // Helper to save and delete everything

        Bundle extras = getIntent().getExtras();
        // Get the Issue
        if (getIntent().hasExtra(ISSUE_ID)) { // Existing issue that is being edited
            newIssue = false;
            String mIssueDbId = extras.getString(ISSUE_ID);
            mIssue = issueDao.queryBuilder()
                    .where(IssueDao.Properties.Id.eq(mIssueDbId))
                    .unique();
            mVolume = mIssue.getParentVolume();
        } else {
            String mVolumeDbId = extras.getString(VOLUME_ID); // get id for volume
            mIssue = new Issue(); // create new issue
            mVolume = volumeDao.queryBuilder().where(VolumeDao.Properties.Id.eq(mVolumeDbId)).unique();
            // The volume's database id must be set before saving so the stored issue belongs to
            // that volume.
            mIssue.setVolumeDbId(mVolume.getId());
        }

        // bind the data
        mBinding.setIssue(mIssue);
        mBinding.setVolume(mVolume);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add/Edit Issue");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_issue_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_issue_save:
                // Use a blank cover URL when none is set
                if (mIssue.getCoverUrl() == null || mIssue.getCoverUrl().length() == 0)
                    mIssue.setCoverUrl(" ");
                // The thumbnail URL always copies the cover URL, so an issue with no cover gets "
                // " for both fields.
                mIssue.setCoverThumbUrl(mIssue.getCoverUrl());
                mSaveHelper.saveEntity(mIssue);
                // Only first saves are logged, so later edits of the same issue are not counted.
                if (newIssue) {
                    FirebaseAnalytics firebaseLogger = FirebaseAnalytics.getInstance(this);
                    firebaseLogger.logEvent("Manual_Issue_Saved", null);
                }
                // Return to populated list
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
