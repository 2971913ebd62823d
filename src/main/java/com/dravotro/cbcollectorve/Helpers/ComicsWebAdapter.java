/*
 * Looks up comic volumes and issues on a JSON comic database API through Volley, talks to a
 * separate barcode service over blocking HttpURLConnection calls, and scrapes an issue's HTML page
 * with Jsoup to build and save variant-cover records. The constructor reads the API key and both
 * base URLs once from a private preferences file, and every Volley request built here shares
 * GeneralErrorListener. That listener keeps the time of the last recorded HTTP 403 in the default
 * shared preferences. getVolumeIdWithBarcode, sendIssueBarcode and fetchVariantCovers block the
 * calling thread. GetCoversTask runs fetchVariantCovers in the background, while WebCoversRequest
 * parses HTML that Volley has already downloaded.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravotro.cbcollectorve.Entities.IssueCover;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Keeps a Context for preferences, the Volley queue, toasts and analytics. Callers pass raw
 * Response.Listener objects, which receive whatever the JsonObjectRequest delivers.
 */
public class ComicsWebAdapter {

    /**
     * Private preferences file that the constructor reads apiKey, comicVineUrl and barcodeUrl
     * from. GeneralErrorListener writes to the default shared preferences instead, which is a
     * separate store.
     */
    public static final String PREFS_NAME = "CBC_PrefsFile";

    /**
     * Used for comicVineUrl when no override is stored. It ends with a slash because the format
     * strings append resource paths straight after it.
     */
    private static final String API_URL = "https://comicvine.gamespot.com/api/";

    private Context mContext;

    /**
     * These three are read once in the constructor, so later edits to the preferences file only
     * take effect in a new instance.
     */
    private String apiKey;
    private String comicVineUrl;
    private String barcodeUrl;
    private SaveHelper mSaveHelper;

    public ComicsWebAdapter(Context context) {

        mContext = context;

        apiKey = mContext.getSharedPreferences(PREFS_NAME, 0).getString("apiKey", "");
        comicVineUrl = mContext.getSharedPreferences(PREFS_NAME, 0).getString("comicVineUrl", API_URL);
        barcodeUrl = mContext.getSharedPreferences(PREFS_NAME, 0).getString("barcodeUrl", "http://api.barcodes.example/");

        mSaveHelper = new SaveHelper(mContext);
    }

    /**
     * Asks the barcode service which volume id matches a barcode and returns 0 on any failure. If
     * the body is "12345\n", it is trimmed and parsed to 12345. A non-numeric body gives 0. On
     * Android this performs network I/O and must not run on the main thread.
     */
    public int getVolumeIdWithBarcode(long barcode) throws IOException {

        int result = 0;

        InputStream is = null;
        URL url = new URL(barcodeUrl+"comic_search_barcode.php?key=YOUR_SERVICE_KEY&barcode="+barcode);
        URLConnection conn = url.openConnection();

        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            // On any status other than 200, is stays null. Building the reader below then fails,
            // the failure is logged by the outer catch, and the method returns 0.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = httpConn.getInputStream();
            }
        } catch(Exception ex){
            Log.e("CBC_WebAdapter", "Error in http connection " + ex.toString());
            return result;
        }

        try{
            // Decodes the body as ISO-8859-1 with a tiny 8-character buffer. That is enough
            // because the service is expected to answer with a bare number.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
            is.close();
            String resultString = sb.toString();
            result = 0;
            try {
                // A parse failure is swallowed on purpose, so result keeps the 0 set just above.
                result = Integer.parseInt(resultString.trim());
            }
            catch(Exception ex){

            }
        }catch(Exception ex)
        {
            Log.e("CBC_WebAdapter", "Error converting result " + ex.toString());
        }
        return result;
    }

    /**
     * Queues an asynchronous GET for a volume's issue list. field_list limits the returned JSON to
     * the issues field, and the listener is called with the response object.
     */
    public void searchIssuesFromVolume(int volume_id, Response.Listener successListener) {
        String url_str = String.format("%svolume/4050-%s/?api_key=%s&format=json&field_list=issues",comicVineUrl, String.valueOf(volume_id),apiKey);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url_str, null, successListener, GeneralErrorListener);

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(mContext.getApplicationContext()).getRequestQueue().add(jsonRequest);
    }

    /**
     * Builds the same URL as getWebIssue. Passing the int straight to %s produces the same text as
     * String.valueOf.
     */
    public void fetchIssue(int issue_id, Response.Listener successListener) {
        String url_str = String.format("%sissue/4000-%s/?api_key=%s&format=json&field_list=date_last_updated,description,id,image,issue_number,name,person_credits,publish_day,cover_date,site_detail_url,volume",comicVineUrl, issue_id,apiKey);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url_str, null, successListener, GeneralErrorListener);

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(mContext.getApplicationContext()).getRequestQueue().add(jsonRequest);
    }

    /**
     * Requests only the volume fields listed in field_list, so any extra field a caller reads from
     * the response must be added to that list.
     */
    public void fetchVolume(int volume_id, Response.Listener successListener) {
        String url_str = String.format("%svolume/4050-%s/?api_key=%s&format=json&field_list=count_of_issues,id,image,issues,name,publisher,site_detail_url,start_year,date_last_updated",comicVineUrl, String.valueOf(volume_id),apiKey);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url_str, null, successListener, GeneralErrorListener);

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(mContext.getApplicationContext()).getRequestQueue().add(jsonRequest);
    }

    /**
     * Sends one issue-to-barcode mapping to the barcode service as query parameters. Only the
     * three text fields are trimmed and URL-encoded, so they must be non-null, and a null there
     * throws before any connection is made. The id, year, number and barcode values are appended
     * unchanged, so callers must pass URL-safe text for them.
     */
    public void sendIssueBarcode(String volume_id, String volume_name, String year, String publisher, String issue_id, String issue_name, String issue_number, String barcode_number) throws IOException
    {
        // URLEncoder turns spaces into "+" and escapes characters such as "&"
        String parameters = "";
        parameters += "volume_id="+volume_id;
        parameters += "&volume_name="+URLEncoder.encode(volume_name.trim(), "UTF-8");
        parameters += "&year="+year;
        parameters += "&publisher="+URLEncoder.encode(publisher.trim(), "UTF-8");
        parameters += "&issue_id="+issue_id;
        parameters += "&issue_name="+URLEncoder.encode(issue_name.trim(), "UTF-8");
        parameters += "&issue_number="+issue_number;
        parameters += "&barcode_number="+barcode_number;
        parameters += "&key=YOUR_SERVICE_KEY";


        try{
            URL url = new URL(barcodeUrl+"save_issue_barcode.php?"+parameters);
            URLConnection conn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            // Opens the response stream only on 200. The body is never read, so success is not
            // checked beyond the status code.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                httpConn.getInputStream();
            }
        } catch(Exception ex){
            Log.e("CBC_WebAdapter", "Error in http connection " + ex.toString());
        }

    }

    /**
     * Shared by every Volley request in this class. When no response arrived (timeouts, no
     * connection), Volley leaves networkResponse null, and the outer catch just prints the
     * resulting exception.
     */
    private Response.ErrorListener GeneralErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                String result = new String(error.networkResponse.data, "UTF-8");
                Log.e("CBC_WebAdapter_Error", result);

                // A 403 first shows the toast if more than an hour has passed since the stored
                // time. It records a new time and logs an analytics event only if more than a day
                // has passed. Example: with a time stored at T, a 403 at T+30min does nothing and
                // one at T+2h only shows the toast. A 403 at T+25h shows the toast, logs the event
                // and stores the new time. Because the default is 0, the very first 403 does all
                // three.
                if(error.networkResponse.statusCode == 403){
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
                    Long timeIPBlocked = settings.getLong("IPBlocked", 0);
                    Long currentTime = System.currentTimeMillis();
                    Long hour = 3600000L; //milliseconds in an hour
                    Long day = 86400000L; //milliseconds in a day
                    if((timeIPBlocked + hour < currentTime))
                    {
                        Toast.makeText(mContext, "Too many requests have occurred. Change networks or wait until tomorrow", Toast.LENGTH_LONG).show();
                        if((timeIPBlocked + day < currentTime))
                        {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                            mFirebaseAnalytics.logEvent("IP_Blocked",null);
                            settings.edit().putLong("IPBlocked", currentTime).apply();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Uri.encode escapes the free-text query. queryOffset is sent as the page number, not as an
     * item offset.
     */
    public void webVolumeSearch(String query, int queryOffset, Response.Listener successListener) {

        query = Uri.encode(query);
        String url_str = String.format("%ssearch/?api_key=%s&format=json&resources=volume&page=%s&format=json&query=%s",comicVineUrl, apiKey,String.valueOf(queryOffset), query);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url_str, null, successListener, GeneralErrorListener);

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(mContext.getApplicationContext()).getRequestQueue().add(jsonRequest);
    }

    /**
     * Duplicate of fetchIssue apart from how the id is turned into text. Both hit the same
     * endpoint with the same field list.
     */
    public void  getWebIssue(int issueId, Response.Listener successListener) {

        String url_str = String.format("%sissue/4000-%s/?api_key=%s&format=json&field_list=date_last_updated,description,id,image,issue_number,name,person_credits,publish_day,cover_date,site_detail_url,volume",comicVineUrl, String.valueOf(issueId),apiKey);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url_str, null, successListener, GeneralErrorListener);

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(mContext.getApplicationContext()).getRequestQueue().add(jsonRequest);
    }

    /**
     * Downloads an issue page and returns its cover images as IssueCover objects. It returns null
     * if downloading or parsing throws, and an empty list if the page has no matching images. It
     * blocks, so it needs a background thread such as GetCoversTask.
     */
    public List<IssueCover> fetchVariantCovers(String issueURL) throws IOException {

        List<IssueCover> issueCovers = new ArrayList<>();
        try
        {
            Document htmlDoc = Jsoup.connect(issueURL)
                    .referrer("http://www.google.com")
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US;   rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .get();

            // Covers come from img tags inside elements with class issue-cover. Only src values
            // starting with "http" in any case are kept, so both http and https URLs qualify,
            // while relative paths are dropped.
            Elements coversSection = htmlDoc.getElementsByClass("issue-cover");
            Elements covers = coversSection.select("img");

            for(Element src : covers)
            {
                String coverURLStr = src.attr("src");
                if(coverURLStr.toLowerCase().startsWith("http"))
                {
                    IssueCover newCover = new IssueCover();
                    newCover.setCoverURL(coverURLStr);
                    issueCovers.add(newCover);
                }
            }
            // Only the first table on the page is read. Its four-cell rows hold alias, name,
            // artist and a 1-based cover position.
            Elements coverTables = htmlDoc.select("table");
            Element table = coverTables.first();
            Elements rows = table == null ? new Elements() : table.select("tr");
            for(Element row : rows)
            {
                Elements columns = row.select("td");
                if(columns.size() == 4){
                    try
                    {
                        // A row ending in "2" fills in the second cover, at list index 1. A
                        // non-numeric position, or one outside the list, skips that row quietly.
                        int index = Integer.parseInt(columns.get(3).text()) - 1;
                        issueCovers.get(index).setAlias(columns.get(0).text());
                        issueCovers.get(index).setName(columns.get(1).text());
                        issueCovers.get(index).setArtist(columns.get(2).text());

                    }catch(NumberFormatException | IndexOutOfBoundsException nfe) { }
                }
            }

        } catch (Exception ex) {
            Log.e("CBC_WebAdapter","Web cover fails: " + ex.toString());
            issueCovers = null;
        }
        return issueCovers;
    }

    /**
     * Downloads, parses and saves the variant covers for one stored issue off the main thread. If
     * fetchVariantCovers returns null, the loop throws and the catch prints it, so nothing is
     * saved.
     */
    public class GetCoversTask extends AsyncTask<Void, Void, Void> {

        String mUrl;
        String mIssueDbId;
        public GetCoversTask(String url, String issueDbId)
        {
            mUrl = url;
            mIssueDbId = issueDbId;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try
            {
                List<IssueCover> issueCovers = fetchVariantCovers(mUrl);
                for(IssueCover issueCover : issueCovers)
                {
                    // Every cover is tagged with the owning issue's database id before being
                    // saved, which is how saved covers are tied to their issue.
                    issueCover.setIssueDbId(mIssueDbId);
                    mSaveHelper.saveEntity(issueCover);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Volley string-response listener that applies the same parsing as fetchVariantCovers to HTML
     * that is already downloaded, then saves the covers. Parsing here never returns null, and the
     * save work runs on the thread Volley delivers responses on.
     */
    public class WebCoversRequest implements Response.Listener<String> {

        private String mIssueDbId;

        public WebCoversRequest(String issueDbId) {
            mIssueDbId = issueDbId;
        }

        @Override
        public void onResponse(String s) {

            List<IssueCover> issueCovers = new ArrayList<>();
            Document htmlDoc = Jsoup.parse(s);
            Elements coversSection = htmlDoc.getElementsByClass("issue-cover");
            Elements covers = coversSection.select("img");

            for(Element src : covers)
            {
                String coverURLStr = src.attr("src");
                if(coverURLStr.toLowerCase().startsWith("http"))
                {
                    IssueCover newCover = new IssueCover();
                    newCover.setCoverURL(coverURLStr);
                    issueCovers.add(newCover);
                }
            }

            Elements coverTables = htmlDoc.select("table");
            Element table = coverTables.first();
            Elements rows = table == null ? new Elements() : table.select("tr");
            for(Element row : rows)
            {
                Elements columns = row.select("td");
                if(columns.size() == 4){
                    try
                    {
                        int index = Integer.parseInt(columns.get(3).text()) - 1;
                        issueCovers.get(index).setAlias(columns.get(0).text());
                        issueCovers.get(index).setName(columns.get(1).text());
                        issueCovers.get(index).setArtist(columns.get(2).text());

                    }catch(Exception ex)
                    {
                        // Unlike fetchVariantCovers, a bad row here is logged rather than ignored,
                        // and the remaining rows are still processed.
                        Log.e("CBC_WebAdapter","Error parsing data " + ex.toString());
                    }
                }
            }

            // Each cover is saved separately, so covers saved before a failing save are kept.
            for(IssueCover issueCover : issueCovers)
            {
                issueCover.setIssueDbId(mIssueDbId);
                mSaveHelper.saveEntity(issueCover);
            }
        }
    }
}
