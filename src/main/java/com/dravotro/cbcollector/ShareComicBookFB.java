/*
 * Shares a comic issue to a Facebook feed through the Facebook SDK. onCreate reads the issue id
 * from the launching intent, loads the issue's number, title and cover URL plus its volume's name
 * from the database, and then calls fbLogin. fbLogin restores a saved access token and expiry from
 * this activity's private preferences. With a valid session it goes straight to fbPost, which
 * opens the feed dialog; otherwise it starts authorization, whose result comes back through
 * onActivityResult to authorizeCallback, and the listener stores the new token.
 */
package com.dravotro.cbcollector;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class ShareComicBookFB extends Activity {

	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private SharedPreferences mPrefs;
	private Cursor mC;
	private CollectorDbAdapter mDbHelper;
	private String cover_url;
	private String volume_name;
	private String number_issue;

	/**
	 * This is the extra key callers use to pass the issue id as an int.
	 */
	public static final String ISSUE_ID = "Issue ID";
	private int issue_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_comic_book);

		// If the extra is absent, getInt yields 0.
		issue_id = getIntent().getExtras().getInt(ISSUE_ID);

		mDbHelper = new CollectorDbAdapter(this);
		mDbHelper.open();
		// fillIssueData queries through mDbHelper, so it must run between open and close.
		fillIssueData(issue_id);
		mDbHelper.close();

		fbLogin();
	}

	/**
	 * The cursor is read without being moved, so fetchIssue's row must already be current. The
	 * issue number and name are joined so that issue 5 named Origins becomes "#5 - Origins".
	 */
	private void fillIssueData(Integer issue_id) {
		mC = mDbHelper.fetchIssue(issue_id);
		int volume_id = mC.getInt(mC.getColumnIndexOrThrow("volume"));
		number_issue = "#" + mC.getString(mC.getColumnIndexOrThrow("issue_number")) + " - " + mC.getString(mC.getColumnIndexOrThrow("name"));
		cover_url = mC.getString(mC.getColumnIndexOrThrow("image_url"));
		mC.close();
		// The volume id comes from the issue row, so it is read before mC is replaced by the
		// volume cursor.
		mC = mDbHelper.fetchVolume(volume_id);
		volume_name = mC.getString(mC.getColumnIndexOrThrow("name"));
		mC.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This hands the login activity's result back to the SDK so that authorize's listener
		// receives its callbacks.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public void fbLogin() {
		mPrefs = this.getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		// A stored expiry of 0, the default, means none was saved, so it is not applied.
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null)
			facebook.setAccessToken(access_token);

		if (expires != 0)
			facebook.setAccessExpires(expires);

		// Request PERMISSIONS
		if (!facebook.isSessionValid()) {
			// The listener's onComplete stores the token and expiry, so a later launch with a
			// still-valid session skips this dialog.
			facebook.authorize(this, new String[] { "email", "publish_stream" }, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires", facebook.getAccessExpires());
					editor.commit();
				}

				public void onFacebookError(FacebookError error) {
				}

				public void onError(DialogError e) {
				}

				public void onCancel() {
				}
			});
		}
		else
			fbPost();
	}

	/**
	 * Builds the feed fields from the data fillIssueData loaded; for example, the name becomes
	 * "Saga #5 - Origins" for volume Saga.
	 */
	public void fbPost() {

		Bundle params = new Bundle();
		params.putString("caption", getString(R.string.app_name));
		params.putString("description", "I just added this title to my collection! Download the app and share your collection with your friends!");
		params.putString("picture", cover_url);
		params.putString("name", volume_name + " " + number_issue);
		params.putString("link", "http://market.android.com/details?id=com.dravotro.cbcollector");
		facebook.dialog(this, "feed", params, new UpdateStatusListener());

	}

	/**
	 * On completion the activity closes whether or not a post id came back. Errors and cancel only
	 * show a toast and leave the screen open.
	 */
	public class UpdateStatusListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			// post_id is absent when the dialog finished without publishing.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Toast.makeText(getApplicationContext(), "Wall post made", Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				Toast.makeText(getApplicationContext(), "No wall post made", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(getApplicationContext(), "Facebook Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {
			final Toast toast = Toast.makeText(getApplicationContext(), "Update status cancelled", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
