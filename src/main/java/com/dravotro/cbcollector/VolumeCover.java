/*
 * Shows a volume's cover. It reads the volume id from the "id" extra, looks up that volume's row,
 * and gives the stored image URI to the ImageView, opening the database only for that single
 * lookup.
 */
package com.dravotro.cbcollector;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

public class VolumeCover extends Activity {

	private CollectorDbAdapter mDbHelper;
	private Cursor mC;
	private ImageView imgCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_cover);

		// If the "id" extra is absent, getInt yields 0.
		int volumeID = getIntent().getExtras().getInt("id");
		loadCover(volumeID);
	}

	private void loadCover(int volume_id) {
		imgCover = (ImageView) findViewById(R.id.issue_cover_img);

		mDbHelper = new CollectorDbAdapter(this);
		mDbHelper.open();
		// The "image" column holds a URI string that is parsed straight into the view.
		mC = mDbHelper.fetchVolume(volume_id);
		imgCover.setImageURI(Uri.parse(mC.getString(mC.getColumnIndexOrThrow("image"))));
		// The cursor is closed before the adapter that produced it.
		mC.close();
		mDbHelper.close();
	}
}
