/*
 * Runs a volume search and lists the results, filling in cover images as rows scroll into view.
 * onActivityCreated starts SearchVolume with the query argument. Its onPostExecute turns each
 * Volumes result into a map row with the placeholder cover URI, binds the rows through a
 * SimpleAdapter, and starts SearchVolumeUpdate for the same query. onScroll cancels pending
 * SavePosters tasks and starts one for each visible row still on the placeholder. Each task looks
 * up the cover URL, saves the image under the external cache folder and points the row's cover_uri
 * at the saved file. resultList is shared between the UI thread and these background tasks.
 */
package com.dravotro.cbcollector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VolumeSearchResultsFragment extends ListFragment implements AbsListView.OnScrollListener {

	private ComicsWebAdapter comicsWA;
	private List<Volumes> resultVolumes;

	List<HashMap<String, String>> resultList;
	SimpleAdapter resultListAdapter;
	/**
	 * Placeholder cover; a row whose cover_uri still equals it has not had its image saved yet.
	 */
	Uri defaultImg = Uri.parse("android.resource://com.dravotro.cbcollector/2130837634");
	String defaultImgUrl = "http://cbcollector.example/images/dummy_cover.png";
	String query;
	/**
	 * Holds the poster tasks started by the latest scroll, so they can all be cancelled together.
	 */
	List<SavePosters> savePostersTaskList = new ArrayList<SavePosters>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// comicsWA is created here so it exists before onActivityCreated starts the search.
		comicsWA = new ComicsWebAdapter(getActivity());
		return inflater.inflate(R.layout.volume_search_results, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment must be created with arguments that hold "Search_Query".
		query = getArguments().getString("Search_Query");

		SearchVolume task = new SearchVolume();
		task.execute(new String[] { query });
		// resultList stays null until the search finishes, and onScroll checks for that before
		// reading rows.
		getListView().setOnScrollListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stop downloading posters if in progress
		try {
			if (savePostersTaskList.size() > 0) {
				for (SavePosters task : savePostersTaskList)
					task.cancel(true);
				// A fresh list replaces the cancelled tasks so they are not cancelled again later.
				savePostersTaskList = new ArrayList<SavePosters>();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		HashMap<String, String> resultItem = new HashMap<String, String>();

		// SimpleAdapter uses the position as the item id, so id indexes resultList directly.
		resultItem = resultList.get((int) id);
		Intent i = new Intent(getActivity(), AddIssues.class);
		// The id is passed as a String extra, as it is stored in the row map.
		i.putExtra("id", resultItem.get("id"));
		i.putExtra("name", resultItem.get("name"));
		i.putExtra("year", resultItem.get("year"));
		i.putExtra("issues", resultItem.get("issues"));
		i.putExtra("publisher", resultItem.get("publisher"));
		i.putExtra("cover_uri", resultItem.get("cover_uri"));

		startActivity(i);
	}

	/**
	 * The image is stored at external storage/software folder/saveFolder/fileName. The method
	 * returns that file's URI, or the placeholder URI if the file cannot be written, for example
	 * when the folder does not exist. Spaces in the URL become %20, so "a b.jpg" is requested as
	 * "a%20b.jpg".
	 */
	public String downloadImageToFile(String imgUrl, String fileName, String saveFolder) {
		String sUrl = imgUrl.replace(" ", "%20");
		BitmapFactory.Options bmOptions;
		bmOptions = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution.
		bmOptions.inSampleSize = 1;
		InputStream in = null;
		Bitmap bitmap = null;
		OutputStream outStream = null;
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		String softwareFolder = getResources().getString(R.string.software_folder);
		File file = new File(extStorageDirectory + "/" + softwareFolder + "/" + saveFolder + "/", fileName);

		try {
			in = OpenHttpConnection(sUrl);
			bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
			in.close();
		}
		catch (IOException e1) {
			e1.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e1.toString());
		}
		try {
			outStream = new FileOutputStream(file);
			// The image is re-encoded as JPEG at quality 70, whatever format was downloaded.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
			outStream.flush();
			outStream.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e.toString());
			return defaultImg.toString();
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.e("dw_img", "Error parsing data " + e.toString());
			return defaultImg.toString();
		}
		// The file URI is returned only when the write succeeded; otherwise the row keeps the
		// default URI, so a later scroll retries it.
		return Uri.fromFile(file).toString();
	}

	/**
	 * Returns the response stream only for HTTP 200. Any other status, or a failure after the
	 * connection object is made, yields null; bad URLs and failures to open the connection are
	 * thrown as IOException.
	 */
	private InputStream OpenHttpConnection(String strURL) throws IOException {
		InputStream inputStream = null;
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e("dw_img", "Error parsing data " + ex.toString());
		}
		return inputStream;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		HashMap<String, String> resultItem = new HashMap<String, String>();
		// Stop downloading posters if in progress
		try {
			if (savePostersTaskList.size() > 0) {
				for (SavePosters task : savePostersTaskList)
					task.cancel(true);
				savePostersTaskList = new ArrayList<SavePosters>();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Now let's go download the current visible posters
		try {
			if (resultList != null) {
				// The bound is inclusive, so first 3 with 5 visible covers rows 3 through 8. An
				// index beyond the list throws, and the catch below ends the loop.
				for (int i = firstVisibleItem; i <= firstVisibleItem + visibleItemCount; i++) {
					resultItem = resultList.get(i);
					// Only placeholder rows are fetched, so rows already saved are not downloaded
					// again on later scrolls.
					if (resultItem.get("cover_uri").equals(defaultImg.toString())) {
						SavePosters savePostersTask = new SavePosters();
						savePostersTask.execute(i);
						savePostersTaskList.add(savePostersTask);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	private class SavePosters extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// The single parameter is the row index in resultList.
			int i = params[0];
			HashMap<String, String> resultItem = new HashMap<String, String>();
			resultItem = resultList.get(i);
			String img_url = null;
			try {
				// If the lookup fails, img_url stays null, the download call below throws, and its
				// catch keeps the placeholder.
				img_url = comicsWA.getVolumeCover(Integer.parseInt(resultItem.get("id")));
			}
			catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			String uriPoster;
			try {
				// Save to sdcard
				uriPoster = downloadImageToFile(img_url, "temp" + String.valueOf(i) + ".jpg", "cache");
			}
			catch (Exception e) {
				e.printStackTrace();
				uriPoster = defaultImg.toString();
			}
			// The same map object is updated; set keeps it in its original slot.
			resultItem.put("cover_uri", uriPoster);
			resultList.set(i, resultItem);
			return i;
		}

		protected void onPostExecute(Integer result) {
			// This runs on the UI thread and redraws rows with their new covers. Cancelled tasks
			// do not reach this method.
			resultListAdapter.notifyDataSetChanged();
		}
	}

	private class SearchVolume extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			// Dialog 0 stays up until onPostExecute removes it with the same id.
			getActivity().showDialog(0);
		}

		@Override
		protected String doInBackground(String... volume_query) {
			// resultVolumes is reset first, so a failed search leaves an empty list, which leads
			// to the no-results toast.
			resultVolumes = new ArrayList<Volumes>();

			try {
				resultVolumes = comicsWA.searchVolumeAdvance(volume_query[0]);
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {
			// Once detached (rotated or left), the fragment has no activity or list to fill.
			if (getActivity() == null)
				return;
			getActivity().removeDialog(0);

			// Fill the list with volume results; "cover_url" has no view (id 0)
			String[] from = new String[] { "name", "year", "cover_uri", "cover_url", "publisher" };
			int[] to = new int[] { R.id.volume_list_name, R.id.volume_list_year, R.id.issues_add_image, 0, R.id.volume_list_publisher };

			// A new list is built for each search, replacing any earlier results.
			resultList = new ArrayList<HashMap<String, String>>();

			try {
				for (Volumes volume : resultVolumes) {
					HashMap<String, String> resultItem = new HashMap<String, String>();
					resultItem.put("name", volume.getVolumeName());
					resultItem.put("year", volume.getStartYear());
					resultItem.put("id", Integer.toString(volume.getVolumeId()));
					// Every row starts on the placeholder so that onScroll will fetch its cover.
					resultItem.put("cover_uri", defaultImg.toString());
					resultItem.put("publisher", volume.getPublisher());
					resultList.add(resultItem);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			try {
				resultListAdapter = new SimpleAdapter(getActivity(), resultList, R.layout.volume_add_row, from, to);
				setListAdapter(resultListAdapter);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Run the update search for the same query in the background
			try {
				SearchVolumeUpdate updateTask = new SearchVolumeUpdate();
				// The update search starts only after the first results are shown.
				updateTask.execute(query);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// With zero rows, the user is told to retry later.
			if (resultListAdapter.getCount() == 0) {
				Toast.makeText(getActivity(), "No results for this search, if this is a new title please try again later.", Toast.LENGTH_LONG).show();
			}
		}
	}

	private class SearchVolumeUpdate extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... volume_query) {
			// This clears resultVolumes but leaves the displayed resultList untouched.
			resultVolumes = new ArrayList<Volumes>();

			try {
				// The returned value is not used; only the call's side effects matter here.
				comicsWA.searchVolumeAdvanceUpdate(volume_query[0]);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
