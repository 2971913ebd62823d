/*
 * Shows one card per IssueCover in a RecyclerView and hands a tapped card's cover URL to
 * ListWebCovers through setAsDefaultCover. The adapter reads the caller's list directly, so
 * onCreateViewHolder inflates and binds a card once and onBindViewHolder refills it for each
 * position.
 */
package com.dravotro.cbcollectorve.CardAdapters;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.BR;
import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.ListWebCovers;
import com.dravotro.cbcollectorve.R;
import com.dravotro.cbcollectorve.databinding.CoversListCardConstraintBinding;

import java.util.List;

/**
 * Cover cards of one issue. "Set as cover" makes the card's image the issue's cover.
 */
public class IssueCoverCardsAdapter extends RecyclerView.Adapter<IssueCoverCardsAdapter.CoverViewHolder> {

    private List<IssueCover> mIssueCovers;
    private ListWebCovers mListWebCovers;

    public IssueCoverCardsAdapter(List<IssueCover> dataSet, ListWebCovers listWebCovers) {
        mIssueCovers = dataSet;
        mListWebCovers = listWebCovers;
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.covers_list_card_constraint, parent, false);
        return new CoverViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CoverViewHolder holder, int position) {
        // Declared final so the click listener below can capture this position's cover.
        final IssueCover issueCover = mIssueCovers.get(position);

        // data binding variable id 2 = issueCover
        holder.binding.setVariable(BR.IssueCover, issueCover);
        // Applies the variable now instead of on the next frame, so a recycled card never briefly
        // shows the earlier cover's data.
        holder.binding.executePendingBindings();

        // setOnClickListener replaces the listener left from the card's earlier position, so each
        // rebind points the button at the current cover.
        holder.binding.tvSetCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListWebCovers.setAsDefaultCover(issueCover.getCoverURL());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIssueCovers.size();
    }

    public static class CoverViewHolder extends RecyclerView.ViewHolder {

        private CoversListCardConstraintBinding binding;

        public CoverViewHolder(View view) {
            super(view);
            // Done once per holder, so later binds reuse this binding.
            binding = DataBindingUtil.bind(view);
        }
    }
}
