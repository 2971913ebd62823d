/*
 * Binds a list of Issue entities to card views in a RecyclerView, picking one of two modes per
 * issue from its stored id: a non-empty id means a collection issue, while a null or empty id
 * means an issue from a web listing. Each bind pushes the issue into the card's data binding,
 * requests web details when the thumbnail URL is missing, and wires both card buttons and the card
 * click for that mode. Collection actions flip flags, save through SaveHelper and report the
 * changed index to ListIssuesFragment. Web-list actions pass issue ids to Downloader or open a
 * preview dialog, and WebIssueSuccess fills in cover data from the web reply.
 */
package com.dravotro.cbcollectorve.CardAdapters;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.dravotro.cbcollectorve.BR;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Fragments.IssueInfoPreviewFragment;
import com.dravotro.cbcollectorve.Fragments.ListIssuesFragment;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;
import com.dravotro.cbcollectorve.Helpers.Downloader;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.IssueInfo;
import com.dravotro.cbcollectorve.ListAllIssuesMain;
import com.dravotro.cbcollectorve.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueCardsAdapter extends RecyclerView.Adapter<IssueCardsAdapter.IssueViewHolder> {

    /**
     * Intent extra key under which a collection card click passes the issue's stored id to
     * IssueInfo.
     */
    public final static String ISSUE_ID = "issueDbId";

    /**
     * Held by reference, so getItemCount, get(position) and indexOf all read the caller's list
     * directly.
     */
    private List<Issue> mIssues;
    private Context mContext;
    private DaoSession daoSession;
    /**
     * Read only to check whether a web-list issue already exists in the collection under its web
     * IssueId.
     */
    private IssueDao issueDao;
    private ComicsWebAdapter comicsWA;
    /**
     * Receives issueUpdated(index) after each collection-mode toggle has been saved.
     */
    private ListIssuesFragment mListIssuesFragment;
    private SaveHelper mSaveHelper;

    // Provide a suitable constructor (depends on the kind of dataset)
    public IssueCardsAdapter(List<Issue> issues, Context context, ListIssuesFragment listIssuesFragment) {
        // The application context must be a ComicBookCollectorApplication, because the DAO session
        // is read from it; click handlers later cast this same context to an activity to reach its
        // fragment manager.
        mIssues = issues;
        mContext = context;
        comicsWA = new ComicsWebAdapter(mContext);
        daoSession = ((ComicBookCollectorApplication) mContext.getApplicationContext()).getDaoSession();
        issueDao = daoSession.getIssueDao();
        mListIssuesFragment = listIssuesFragment;
        mSaveHelper = new SaveHelper(context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public IssueViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.issues_card_constraint, parent, false);

        return new IssueViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final IssueViewHolder holder, final int position) {

        // Declared final so that every listener set below acts on this issue object, not on
        // whatever position the holder shows later.
        final Issue issue = mIssues.get(position);
        // data binding variable ids: 1 = issue, 3 = parent volume
        holder.getBinding().setVariable(BR.Issue, issue);

        // The parent volume is bound only when the stored id is non-empty, which is the same test
        // that picks collection mode below.
        if (issue.getId() != null && !"".equals(issue.getId())) {
            holder.getBinding().setVariable(BR.Volume, issue.getParentVolume());
        }

        // Applies the variables at once rather than on the next frame, so a recycled card does not
        // briefly show the previous issue.
        holder.getBinding().executePendingBindings();

        //get cover images
        if (issue.getCoverThumbUrl()==null) {
            // The request repeats on every bind while the thumbnail stays null; WebIssueSuccess
            // writes into this same issue object.
            WebIssueSuccess myWebIssueSuccess = new WebIssueSuccess(issue);
            comicsWA.getWebIssue(issue.getIssueId(), myWebIssueSuccess);
        }

        if (issue.getId() != null && !"".equals(issue.getId())) {
            //user collection view

            holder.ivIssueButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the read flag, saves it, and lets the fragment refresh the issue's current position.
                    issue.setRead(!issue.getRead());
                    mSaveHelper.saveEntity(issue);
                    mListIssuesFragment.issueUpdated(mIssues.indexOf(issue));
                }
            });

            holder.ivIssueButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling ownership clears the pull-list flag, whichever way own flips.
                    issue.setPullList(false);
                    issue.setOwn(!issue.getOwn());

                    mSaveHelper.saveEntity(issue);
                    mListIssuesFragment.issueUpdated(mIssues.indexOf(issue));
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, IssueInfo.class);
                    // IssueInfo receives the stored string id, not the web IssueId.
                    i.putExtra(ISSUE_ID, issue.getId());
                    mContext.startActivity(i);
                }
            });
        } else {
            //all issue list view

            //check if issue exist in user collection
            if (issueDao.queryBuilder().where(IssueDao.Properties.IssueId.eq(issue.getIssueId())).list().size() > 0) {
                // Web-list issues carry no stored id, so the lookup above matches on the web
                // IssueId; any match shows the first button as already checked.
                holder.ivIssueButton1.setImageResource(R.drawable.ic_check_box_black_24dp);
            }

            holder.ivIssueButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add runs at most once per issue object: afterwards the id is an empty
                    // string, which later binds still treat as web-list mode but which fails this
                    // null test.
                    if (issue.getId()==null) {
                        holder.ivIssueButton1.setImageResource(R.drawable.ic_check_box_black_24dp);

                        Downloader downloader = new Downloader(mContext);
                        List<Integer> issueIds = new ArrayList<>();
                        issueIds.add(issue.getIssueId());
                        // Downloader.AddIssues takes the one id, its volume id and two flags; this
                        // button passes true, true, the same pair as the plain add menu entry.
                        downloader.AddIssues(issueIds, issue.getVolumeId(), true, true);

                        issue.setId("");
                        // Rebinds every visible card, this one included, now that its id is empty
                        // rather than null.
                        notifyDataSetChanged();
                    }
                }
            });

            holder.ivIssueButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Built fresh on each click and anchored to the clicked button; the listener
                    // is set before the menu is inflated and shown.
                    PopupMenu popup = new PopupMenu(mContext, v);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            Downloader downloader = new Downloader(mContext);
                            List<Integer> list = new ArrayList<>();
                            // This one-element list carries the web IssueId that each add entry
                            // below passes along.
                            list.add(issue.getIssueId());

                            switch (item.getItemId()) {
                                // The flag pairs are true/true for add, false/true for add-own and
                                // false/false for add-wish.
                                case R.id.menu_issue_add_list_item_add:
                                    downloader.AddIssues(list, issue.getVolumeId(), true, true);
                                    return true;
                                case R.id.menu_issue_add_list_item_add_own:
                                    downloader.AddIssues(list, issue.getVolumeId(), false, true);
                                    return true;
                                case R.id.menu_issue_add_list_item_add_wish:
                                    downloader.AddIssues(list, issue.getVolumeId(), false, false);
                                    return true;
                                case R.id.menu_issue_add_list_item_preview:
                                    DialogFragment newFragment = new IssueInfoPreviewFragment();
                                    Bundle args = new Bundle();
                                    args.putInt("id", issue.getIssueId());
                                    newFragment.setArguments(args);
                                    // This preview casts the context to ListAllIssuesMain, so the
                                    // menu entry requires the adapter to live in that activity.
                                    newFragment.show(((ListAllIssuesMain) mContext).getSupportFragmentManager(), "issue_preview");
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_issue_add_list_item, popup.getMenu());
                    popup.show();
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragment newFragment = new IssueInfoPreviewFragment();
                    Bundle args = new Bundle();
                    args.putInt("id", issue.getIssueId());
                    newFragment.setArguments(args);
                    // The card click opens the same preview keyed by the web IssueId under "id",
                    // casting the context only to FragmentActivity.
                    newFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "issue_preview");
                }
            });
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mIssues.size();
    }

    /**
     * Handles a web issue response. Parse failures are logged and ignored. The thumbnail is always
     * copied into the in-memory issue. An issue with a stored id (not null, not the "" of an issue
     * just added from the web list) also gets the cover URL and site detail saved, and a cover
     * download keyed by its id.
     */
    private class WebIssueSuccess implements Response.Listener<JSONObject> {
        /**
         * The list's own issue object, changed in place so that later binds see the new values.
         */
        private Issue mIssue;

        public WebIssueSuccess(Issue issue) {
            this.mIssue = issue;
        }

        @Override
        public void onResponse(JSONObject response) {
            Issue webIssue = null;

            try {
                JSONObject jsonObject = response.getJSONObject("results");
                webIssue = Issue.JsonToIssue(jsonObject);
            } catch (JSONException e) {
                Log.e("CBC_WebAdapter", "Error parsing data " + e.toString());
            }

            // Returns early whenever no web issue was produced, including after the caught parse
            // error.
            if (webIssue == null) {
                return;
            }

            mIssue.setCoverThumbUrl(webIssue.getCoverThumbUrl());

            if (mIssue.getId()!=null && !"".equals(mIssue.getId())) {
                mIssue.setCoverUrl(webIssue.getCoverUrl());
                mIssue.setSiteDetail(webIssue.getSiteDetail());
                // Saved before the cover task starts, so that task receives the site detail and
                // stored id just written.
                mSaveHelper.saveEntity(mIssue);

                //fetch cover images
                comicsWA.new GetCoversTask(mIssue.getSiteDetail(), mIssue.getId()).execute();
            }
        }
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class IssueViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per holder; onBindViewHolder replaces their click listeners on every bind.
         */
        public ImageView ivIssueButton1;
        public ImageView ivIssueButton2;

        private ViewDataBinding binding;

        public IssueViewHolder(View view) {
            super(view);
            // The binding comes from the inflated card, so the card layout must be a data-binding
            // layout.
            binding = DataBindingUtil.bind(itemView);

            // each data item is just a card in that case
            ivIssueButton1 = (ImageView) view.findViewById(R.id.ivIssueButton1);
            ivIssueButton2 = (ImageView) view.findViewById(R.id.ivIssueButton2);

        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

}
