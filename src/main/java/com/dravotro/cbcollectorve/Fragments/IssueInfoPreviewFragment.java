/*
 * Presents a dialog that fetches one issue by the id passed in its arguments and previews it
 * through data binding. onCreateDialog builds the view, hides the content behind a progress bar
 * and starts the web request. The response listener parses the result into the shared issue field,
 * swaps the progress bar for the content and binds the issue. The Add button hands that same issue
 * to the downloader, so if no issue has been parsed yet it only closes the dialog.
 */
package com.dravotro.cbcollectorve.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;
import com.dravotro.cbcollectorve.Helpers.Downloader;
import com.dravotro.cbcollectorve.R;
import com.dravotro.cbcollectorve.databinding.IssueInfoPreviewConstraintBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueInfoPreviewFragment extends DialogFragment {

    private ProgressBar progressBar;
    private ScrollView scrollView;
    private IssueInfoPreviewConstraintBinding mBinding;
    private ComicsWebAdapter comicsWA;
    private Issue issue;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent because the AlertDialog builder supplies the window; the
        // binding is kept so the fetched issue can be set on it later.
        mBinding = DataBindingUtil.inflate(
                getActivity().getLayoutInflater()
                , R.layout.issue_info_preview_constraint, null, false);
        View contentView = mBinding.getRoot();

        progressBar = (ProgressBar) contentView.findViewById(R.id.issue_info_preview_loading);
        scrollView = (ScrollView) contentView.findViewById(R.id.issue_info_preview_scroll);


        builder.setView(contentView)
                // Add action buttons
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (issue != null) {
                            List<Integer> listIds = new ArrayList<>();
                            listIds.add(issue.getIssueId());
                            Downloader downloader = new Downloader(getActivity());
                            downloader.AddIssues(listIds, issue.getVolumeId(), true, true);
                        }
                        IssueInfoPreviewFragment.this.getDialog().cancel();
                    }
                })
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        IssueInfoPreviewFragment.this.getDialog().cancel();
                    }
                });
        comicsWA = new ComicsWebAdapter(getActivity());
        // With no "id" key, Bundle.getInt yields 0, and that value is requested as is.
        int issue_id = getArguments().getInt("id");
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        comicsWA.fetchIssue(issue_id, fetchIssueSuccess);
        return builder.create();
    }

    /**
     * Created as a field initializer, so the listener already exists when onCreateDialog passes it
     * to fetchIssue.
     */
    private Response.Listener<JSONObject> fetchIssueSuccess = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            JSONObject jsonObject = null;
            try {
                // Only the "results" object is parsed. A JSONException leaves issue as it was, and
                // the spinner is still replaced by the content below.
                jsonObject = response.getJSONObject("results");
                issue = Issue.JsonToIssue(jsonObject);
            } catch (JSONException ex) {
                Log.e("CBC_WebAdapter", "Error parsing data " + ex.toString());
            }
            scrollView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (issue != null) {
                fillIssueData();
            } else if (isAdded()) {
                Toast.makeText(getActivity(), "Failed to show preview info, please try again", Toast.LENGTH_LONG).show();
            }
        }
    };

    private void fillIssueData() {
        mBinding.setIssue(issue);
    }

}
