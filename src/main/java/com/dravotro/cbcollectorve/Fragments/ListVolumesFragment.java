/*
 * Displays volumes in a RecyclerView whose list is filled by the host and edited back by the card
 * adapter. updateList replaces the contents, addToList appends a page, and volumeUpdated removes a
 * volume that stops being a favorite while the favorites view is on. When hosted by the advanced
 * search screen, a scroll listener asks that activity for the next page. The listEndNotified flag
 * keeps this to one request until addToList delivers more results.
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
import android.widget.TextView;

import com.dravotro.cbcollectorve.AdvanceSearch;
import com.dravotro.cbcollectorve.CardAdapters.VolumeCardsAdapter;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

import java.util.ArrayList;
import java.util.List;

public class ListVolumesFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TextView tvNoVolumes;
    private RecyclerView.Adapter mAdapter;
    private Parcelable mListState = null;
    private static final String LIST_STATE = "listState";
    private List<Volume> mVolumes = new ArrayList<>();
    private boolean mFavoriteView = false;
    private boolean listEndNotified = false;

    public ListVolumesFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.volume_list_fragment, container, false);

        tvNoVolumes = (TextView) v.findViewById(R.id.tvNoVolumes);

        mLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new VolumeCardsAdapter(mVolumes, getContext(), this);

        // Binding RecyclerView
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list_volumes_recycler_view);
        mRecyclerView.setHasFixedSize(true);
// use a linear layout manager
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Paging is wired only for the search screen; other hosts get a plain list.
        if (getActivity() instanceof AdvanceSearch) {
            // ask the search screen for more results when nearing the end of the list
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int dy = 0;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    this.dy = dy;
                    // Only downward scrolls count. With 20 items the threshold is 15, so the
                    // request fires once the last visible position reaches 16, which is within the
                    // last four rows.
                    if (!listEndNotified && dy > 0) {
                        int loadThreshold = mLayoutManager.getItemCount() - 5;
                        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItem > loadThreshold) {
                            // Set before the call so that later scroll events do not repeat the
                            // request. Only addToList clears it.
                            listEndNotified = true;
                            ((AdvanceSearch) getActivity()).loadNextSearchResults();
                        }
                    }
                }
            });
        }
        return v;
    }

    public void updateList(List<Volume> volumes) {
        mVolumes.clear();
        mVolumes.addAll(volumes);

        // The empty message is toggled only once the adapter exists, which is after onCreateView.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            tvNoVolumes.setVisibility(mVolumes.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Notifies just the appended range, starting at the old size, so existing rows are not
     * rebound. It also re-arms the end-of-list request.
     */
    public void addToList(List<Volume> volumes) {
        int previousListSize = mVolumes.size();
        mVolumes.addAll(volumes);
        if (mAdapter != null) {
            mAdapter.notifyItemRangeInserted(previousListSize, volumes.size());
        }
        listEndNotified = false;

        // The empty message shows only while the whole list is empty.
        this.tvNoVolumes.setVisibility(mVolumes.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListState != null) {
            mLayoutManager.onRestoreInstanceState(mListState);
        }
        mListState = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also kept in the field, so onResume of this instance reapplies it once and then clears
        // it.
        mListState = mLayoutManager.onSaveInstanceState();
        outState.putParcelable(LIST_STATE, mListState);
    }

    public void volumeUpdated(int position) {
        // In the favorites view, the volume at this adapter position is removed once its favorite
        // flag is false.
        if (mFavoriteView && !mVolumes.get(position).getFavorite()) {
            mVolumes.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    public void setFavoriteView(boolean favoriteView) {
        this.mFavoriteView = favoriteView;
    }
}
