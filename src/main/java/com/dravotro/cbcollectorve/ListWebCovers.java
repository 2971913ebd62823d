/*
 * Shows the stored covers of one issue and lets the user download them again or make one the
 * issue's default cover. onCreate loads the issue by the database id given in the ISSUE_ID extra,
 * copies its covers into mIssueCovers and hands that list to the recycler adapter. The redownload
 * menu item deletes the stored covers, runs a cover download task and, when it finishes, reloads
 * mIssueCovers from the issue and notifies the adapter. The list's scroll state is saved in
 * onSaveInstanceState, read back in onRestoreInstanceState and applied in onResume.
 */
package com.dravotro.cbcollectorve;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dravotro.cbcollectorve.CardAdapters.IssueCoverCardsAdapter;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.Entities.IssueCoverDao;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.WebCoversListMainBinding;

import java.util.ArrayList;
import java.util.List;

public class ListWebCovers extends AppCompatActivity {

    /**
     * Bundle key under which the layout manager's scroll state is saved.
     */
    private static final String LIST_STATE = "listState";

    // progress dialog
    public static final int DIALOG_DOWNLOADING_COVER = 11;

    // the parcelable object holding list state
    private Parcelable mListState = null;

    // intent extra names
    public static final String ISSUE_ID = "issueDbId";

    private WebCoversListMainBinding mBinding;

    private Issue mIssue;
    /**
     * Refreshed in place with clear and addAll, then the adapter is notified of the change.
     */
    List<IssueCover> mIssueCovers = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private SaveHelper mSaveHelper;

    private ComicsWebAdapter comicsWA;

    private DaoSession daoSession;
    private IssueDao issueDao;
    private IssueCoverDao issueCoverDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.web_covers_list_main);

        // Hides the two buttons of the included issue card on this screen.
        mBinding.issueCard.ivIssueButton1.setVisibility(View.GONE);
        mBinding.issueCard.ivIssueButton2.setVisibility(View.GONE);

        comicsWA = new ComicsWebAdapter(this);

        Bundle extras = getIntent().getExtras();
        String issueDbId = extras.getString(ISSUE_ID);

        // setup DB
        daoSession = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession();
        issueDao = daoSession.getIssueDao();
        issueCoverDao = daoSession.getIssueCoverDao();

        // setup saving helpers
        mSaveHelper = new SaveHelper(this);

        // Looks the issue up by its database id string; one match is expected and the issue is
        // used at once.
        mIssue = issueDao.queryBuilder().where(IssueDao.Properties.Id.eq(issueDbId)).unique();
        mBinding.issueCard.setIssue(mIssue);

        mIssueCovers.addAll(mIssue.getCovers());

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);

        // specify an adapter
        mAdapter = new IssueCoverCardsAdapter(mIssueCovers, this);

        mRecyclerView = mBinding.getRoot().findViewById(R.id.list_issue_covers_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Covers");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_redownload_covers, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.menu_redownload_covers:
                // download covers in background, then refresh the list; the stored ones are removed
                // first, as the issue update does, so the page's covers replace them
                mSaveHelper.deleteChildrenOfEntity(mIssue, "IssueCovers", true);
                // GetCoversTask is an inner class of ComicsWebAdapter, so it is created through
                // the comicsWA instance; it gets the issue's site detail and database id.
                comicsWA.new GetCoversTask(mIssue.getSiteDetail(), mIssue.getId()) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        mIssueCovers.clear();
                        // resetCovers drops the issue's cached cover list so the next getCovers
                        // reads the newly stored rows.
                        mIssue.resetCovers();
                        mIssueCovers.addAll(mIssue.getCovers());
                        mAdapter.notifyDataSetChanged();
                        removeDialog(DIALOG_DOWNLOADING_COVER);
                    }
                }.execute();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mListState = savedInstanceState.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mListState != null) {
            // Applying the state after the adapter is set lets the list scroll back to where it
            // was.
            mLayoutManager.onRestoreInstanceState(mListState);
        }
        mListState = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Also kept in mListState, though onRestoreInstanceState reads the value back from the
        // bundle.
        mListState = mLayoutManager.onSaveInstanceState();
        outState.putParcelable(LIST_STATE, mListState);
    }

    /**
     * Uses the one URL for both the thumbnail and the full cover, then saves the issue.
     */
    public void setAsDefaultCover(String coverUrl) {
        mIssue.setCoverThumbUrl(coverUrl);
        mIssue.setCoverUrl(coverUrl);
        mSaveHelper.saveEntity(mIssue);
    }
}
