/*
 * Displays a list of issues in a RecyclerView and keeps it in step with its host and its card
 * adapter. The host pushes data through updateList, and the adapter reports edits back through
 * issueUpdated, which drops items that no longer match an active read/unread or own/wish filter.
 * The adapter is attached and refreshed only while the fragment is visible, and the scroll
 * position survives recreation through the saved-state bundle.
 */
package com.dravotro.cbcollectorve.Fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.CardAdapters.IssueCardsAdapter;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.R;

import java.util.ArrayList;
import java.util.List;

public class ListIssuesFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private List<Issue> mIssues = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    private static final String LIST_STATE = "listState";
    private Parcelable mListState = null;
    private boolean mReadUnreadView = false;
    private boolean mReadUnreadFilter = false;
    private boolean mOwnWishView = false;
    private boolean mOwnWishFilter = false;

    public ListIssuesFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.issues_list_fragment, container, false);
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(LIST_STATE);
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter receives this fragment so that it can call issueUpdated after an issue
        // changes.
        mAdapter = new IssueCardsAdapter(mIssues, getContext(), this);

        // Binding RecyclerView
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list_issues_recycler_view);
        mRecyclerView.setHasFixedSize(true);
// use a linear layout manager
        mRecyclerView.setLayoutManager(mLayoutManager);

        // On creation the adapter is attached only if the fragment is already visible; otherwise
        // setUserVisibleHint attaches it when the page is shown.
        if (mAdapter != null && getUserVisibleHint()) {
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        return v;
    }

    /**
     * Clears and refills the same list object that was passed to the adapter instead of swapping
     * the reference. While hidden, the refresh waits for setUserVisibleHint.
     */
    public void updateList(List<Issue> issues) {
        mIssues.clear();
        mIssues.addAll(issues);

        if (mAdapter != null && getUserVisibleHint()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, when mAdapter is still null, and then nothing is
        // touched.
        if (mAdapter != null && isVisibleToUser) {
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getUserVisibleHint();
        // Reapplies the scroll position captured in onSaveInstanceState, by this instance or by the
        // one it was recreated from. It is cleared afterwards so it applies only once.
        if (mListState != null) {
            mLayoutManager.onRestoreInstanceState(mListState);
        }
        mListState = null;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        mListState = mLayoutManager.onSaveInstanceState();
        state.putParcelable(LIST_STATE, mListState);
    }

    public List<Issue> getIssues() {
        return mIssues;
    }


    public void issueUpdated(int position) {
        // Read/unread is checked before own/wish, so an issue is removed at most once. With the
        // read view filtered to true, marking an item unread makes getRead differ from the filter,
        // and the item leaves the list at its position.
        if (mReadUnreadView && (mIssues.get(position).getRead() != mReadUnreadFilter)) {
            mIssues.remove(position);
            mAdapter.notifyItemRemoved(position);
        } else if (mOwnWishView && (mIssues.get(position).getOwn() != mOwnWishFilter)) {
            mIssues.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * The first flag turns the filter on, and the second is the value an item must keep to stay
     * listed.
     */
    public void setReadUnreadView(boolean readUnreadView, boolean readUnreadFilter) {
        mReadUnreadView = readUnreadView;
        mReadUnreadFilter = readUnreadFilter;
    }

    public void setOwnWishView(boolean ownWishView, boolean ownWishFilter) {
        mOwnWishView = ownWishView;
        mOwnWishFilter = ownWishFilter;
    }
}
