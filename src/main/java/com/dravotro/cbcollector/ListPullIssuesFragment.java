package com.dravotro.cbcollector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//main list fragment for Pull List

public class ListPullIssuesFragment extends ListFragment {
	/**
	 * Key for a fragment argument; nothing in this class reads it.
	 */
	public static final String ARG_TAGS = "tags";
	private CollectorDbAdapter mDb;
	private TextView txtTotalIssues;
	private TextView txtSelectedTag;
	List<Issues> listIssues;
	ListWishIssuesAdapter listIssueAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		return inflater.inflate(R.layout.list_mix_issues_fragment, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // These views are found through the activity. This works because by onActivityCreated the
        // layout this fragment inflated is attached to the activity's view tree.
        txtTotalIssues = (TextView) getActivity().findViewById(R.id.list_mix_issues_total_qty);
    	txtSelectedTag = (TextView) getActivity().findViewById(R.id.list_mix_issues_selected_tag);
    	
    	mDb = new CollectorDbAdapter(getActivity());
    	mDb.open();
        // The database must be open before fillData runs. The first load always uses the "All" tag
        // with no filter.
        fillData("All", "");  
    }	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onActivityCreated opens the database again when the view is made anew.
		mDb.close();
	}
	
	//passes along the filter search text to the function and the list gets filled again
	public void filterIssues(String filterStr) {
		// The tag stays fixed at "All"; only the search text changes between reloads.
		fillData("All", filterStr);	
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// position indexes listIssues. fillData replaces the list and the adapter together, so the
		// two always match.
		Issues theIssue = listIssues.get(position);
		
		Intent i = new Intent(getActivity(), IssueInfo.class);
		i.putExtra("id", theIssue.getId());
		startActivity(i);
	}
	
	private void fillData(String selected_tag_name, String selFilter) {
		String sortBy = "1";
		String sortByWishlist = "1";
		listIssues = new ArrayList<Issues>();
		listIssues = mDb.get_ListOfAllIsuesByTag(selected_tag_name, selFilter, sortBy, sortByWishlist);
        
        //instead of loading using cursor and simpleCursorAdapter I create my own and pass through a List 
        listIssueAdapter = new ListWishIssuesAdapter(listIssues, getActivity());
        setListAdapter(listIssueAdapter);
        
        // Shows the size of the filtered list, which is 0 when nothing matches.
        txtTotalIssues.setText(Integer.toString(listIssues.size()));
        txtSelectedTag.setText(selected_tag_name);
    }
	
}
