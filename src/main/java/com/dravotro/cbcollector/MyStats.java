/*
 * Shows the collection totals. It opens the database adapter once, fills five text views with
 * volume, issue, read and wish-list counts, and then closes the adapter. The to-read figure is
 * worked out from two of the other counts rather than queried.
 */
package com.dravotro.cbcollector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class MyStats extends Activity {

	final Context mContext = this;

	private TextView txtTotalVolumes;
	private TextView txtTotalIssues;
	private TextView txtTotalIssuesRead;
	private TextView txtTotalIssuesToRead;
	private TextView txtTotalIssuesWishList;

	private CollectorDbAdapter mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_stats_main);

		txtTotalVolumes = (TextView) findViewById(R.id.my_stats_txt_total_volumes);
		txtTotalIssues = (TextView) findViewById(R.id.my_stats_txt_total_issues);
		txtTotalIssuesRead = (TextView) findViewById(R.id.my_stats_txt_total_issues_read);
		txtTotalIssuesToRead = (TextView) findViewById(R.id.my_stats_txt_total_issues_to_read);
		txtTotalIssuesWishList = (TextView) findViewById(R.id.my_stats_txt_total_issues_wish_list);

		mDbHelper = new CollectorDbAdapter(this);
		mDbHelper.open();

		txtTotalVolumes.setText(Integer.toString(mDbHelper.getVolumesQty()));
		txtTotalIssues.setText(Integer.toString(mDbHelper.getIssuesQty()));
		txtTotalIssuesRead.setText(Integer.toString(mDbHelper.getIssuesReadQty()));
		// To-read is total issues minus read issues, parsed back from the two views just filled,
		// so it must run after both are set; for example, 120 issues with 45 read shows 75.
		txtTotalIssuesToRead.setText(Integer.toString(Integer.parseInt(txtTotalIssues.getText().toString()) - Integer.parseInt(txtTotalIssuesRead.getText().toString())));
		txtTotalIssuesWishList.setText(Integer.toString(mDbHelper.getIssuesWishListQty()));
		// The counts are read only here in onCreate, so the screen shows fresh totals only when
		// the activity is created again.
		mDbHelper.close();
	}
}
