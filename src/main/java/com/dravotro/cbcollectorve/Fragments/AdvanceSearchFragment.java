/*
 * Shows the advanced search form and exposes its name field, year field and publisher spinner as
 * public fields for the host activity to read. The views are looked up through the activity, so
 * these fields stay null until onActivityCreated has run.
 */
package com.dravotro.cbcollectorve.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.dravotro.cbcollectorve.R;

public class AdvanceSearchFragment extends Fragment {
    public EditText txtNameQuery, txtYear;
    public Spinner cbxPublisher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.advance_search_fragment, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txtNameQuery = (EditText) getActivity().findViewById(R.id.advance_search_query);

        txtYear = (EditText) getActivity().findViewById(R.id.advance_search_year);
        cbxPublisher = (Spinner) getActivity().findViewById(R.id.advance_search_publisher);

    }

}
