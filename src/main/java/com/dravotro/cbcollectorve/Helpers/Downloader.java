/*
 * Fetches comic volumes and issues through ComicsWebAdapter and saves them with SaveHelper, while
 * one notification with a progress bar and a partial wake lock follow each batch. AddIssues saves
 * a volume that is not yet stored before queuing one issue fetch per id. updatePullListVolumes and
 * updateVolume refetch volumes, keep their favorite and active values, and queue fetches for
 * issues numbered above the highest stored one. doPullListUpdate runs the volume update at most
 * once on a Wednesday. Each response is parsed and saved in an AsyncTask, then advances the shared
 * progress count on the main thread; reaching the maximum finishes the bar and releases the lock,
 * and setUpNotificationBar must run before createNotificationBar because it builds the manager and
 * builder that the later calls use.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Class to handle issue and volume downloads
 *
 */

public class Downloader {

    /**
     * The fields below are shared by every queued request; the own/wish and pull-list flags are
     * copied into each issue request when it is queued.
     */
    private final VolumeDao volumeDao;
    /**
     * Default preferences; the keys read here are "autoUpdate", "dayOfYear", "wifi", "readit",
     * "ownit" and "pullList".
     */
    private final SharedPreferences settings;
    private final ComicsWebAdapter comicsWA;
    private final DaoSession daoSession;
    private final Context mContext;
    /**
     * These flags are copied by each FetchIssueSuccessListener when it is made, so a later batch
     * does not change what an earlier, still pending one applies.
     */
    private boolean pullList, defaultOwnWish, issueOwn;
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private SaveHelper mSaveHelper;
    /**
     * Every setUpNotificationBar call replaces the manager and builder, and every post uses id 0,
     * so there is one notification, and a newer batch's title and text take it over.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Both counters are reset by createNotificationBar only when no batch is pending; a second
     * batch started before the first finishes adds to the maximum.
     */
    private int notificationMax = 0;

    /**
     * Advanced once per volume or issue response; only reaching exactly notificationMax finishes
     * the bar.
     */
    private int notificationProgress = 0;

    /**
     * Only the application context is kept, and it must be a ComicBookCollectorApplication, or the
     * cast throws ClassCastException.
     */
    public Downloader(Context ctx) {
        this.mContext = ctx.getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        comicsWA = new ComicsWebAdapter(mContext);
        daoSession = ((ComicBookCollectorApplication) mContext.getApplicationContext()).getDaoSession();
        volumeDao = daoSession.getVolumeDao();
        pullList = false;
        // Issues take their own flag from the "ownit" setting until AddIssues sets this to false;
        // each finished batch sets it back to true.
        defaultOwnWish = true;
        pm = (PowerManager)
                mContext.getSystemService(Context.POWER_SERVICE);
        // Not reference counted, so the one release in finishNotificationBar frees the lock
        // however often setUpNotificationBar acquired it, and a release after the timeout is no error.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wl.setReferenceCounted(false);
        mSaveHelper = new SaveHelper(ctx);
    }

    /**
     * Looks only at the Wi-Fi network, so a mobile data connection counts as not connected; with
     * no ConnectivityManager or no Wi-Fi info it returns false.
     */
    private static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        return info != null && info.isConnected();
    }

    /**
     * The stored day is written as soon as the fetches are queued, not when they finish, so a
     * second call that day does nothing even if the first batch failed.
     */
    public void doPullListUpdate() {
        SharedPreferences.Editor editor = settings.edit();

        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        //check is setting enabled
        //if it is correct day of week
        //check we haven't already ran today
        //updated pull list volumes will auto add new issues to collection so should only run once a week
        if (settings.getBoolean("autoUpdate", false) && CanDownload() && today == Calendar.WEDNESDAY) {
            // DAY_OF_YEAR starts at 1, so the default 0 never matches and the first qualifying
            // Wednesday always runs; e.g. stored 93, today 100 runs and stores 100, and a later
            // call that day sees 100 and skips.
            int lastRun = settings.getInt("dayOfYear", 0);
            if (lastRun != dayOfYear) {
                updatePullListVolumes();
                editor.putInt("dayOfYear", dayOfYear);
                editor.commit();
            }
        }
    }

    /**
     * Each active volume gets one fetch, all sharing updateVolumeFetchSuccess, and the bar's
     * maximum grows by the number of volumes.
     */
    public void updatePullListVolumes() {
        if (CanDownload()) {
            List<Volume> listVolumes = volumeDao.queryBuilder().where(VolumeDao.Properties.Active.eq(true)).list();
            setUpNotificationBar("Updating Volumes", "Downloading the lastest available issues");
            createNotificationBar(listVolumes.size());
            if (notificationMax == 0) {
                // No volume is active, so no response will finish the bar and release the lock.
                finishNotificationBar("Volumes updated: 0");
            }

            for (Volume oldVolume : listVolumes) {
                comicsWA.fetchVolume(oldVolume.getVolumeId(), updateVolumeFetchSuccess);
            }
        }
    }

    /**
     * The response handler reads the stored row for this volume id, so the volume is expected to
     * be in the database already; the bar counts one volume.
     */
    public void updateVolume(int volumeId) {
        if (CanDownload()) {
            setUpNotificationBar("Updating Volume", "Downloading the lastest available volume info");
            createNotificationBar(1);
            comicsWA.fetchVolume(volumeId, updateVolumeFetchSuccess);
        }
    }

    private void setUpNotificationBar(String title, String text) {

        // The builder is rebuilt on every call, so any progress set on an earlier builder is
        // dropped until createNotificationBar sets it again.
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.splash);

        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(bm)
                .setSmallIcon(R.drawable.ic_get_app_white_48dp);
        // The wake lock is held until the progress count reaches its maximum, or ten minutes at
        // most, as a failed request is never counted.
        wl.acquire(10 * 60 * 1000L);
    }

    /**
     * Worked example: after a batch finished at 5 of 5, a new batch of 3 resets to 0 of 3; while a
     * batch stands at 2 of 5, a batch of 3 gives 2 of 8.
     */
    private void createNotificationBar(int max) {
        if (notificationProgress >= notificationMax) {
            notificationMax = 0;
            notificationProgress = 0;
        }
        notificationMax += max;
        mBuilder.setProgress(notificationMax, notificationProgress, false);
        mNotifyManager.notify(0, mBuilder.build());
    }

    /**
     * Called for every issue response, including ones that failed to parse, so the count and the
     * final message give responses handled, not issues saved.
     */
    private void incrementAddNotificationBar() {
        notificationProgress++;
        mBuilder.setProgress(notificationMax, notificationProgress, false);
        if (notificationProgress < notificationMax) {
            mNotifyManager.notify(0, mBuilder.build());
        } else if (notificationProgress == notificationMax) {
            defaultOwnWish = true;
            finishNotificationBar("Item added to collection: " + notificationProgress);
            Toast.makeText(mContext, "Item added to collection: " + notificationProgress, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same counting for volume responses; a volume that brought no new issues still counts.
     */
    private void incrementUpdateNotificationBar() {
        notificationProgress++;
        mBuilder.setProgress(notificationMax, notificationProgress, false);
        if (notificationProgress < notificationMax) {
            mNotifyManager.notify(0, mBuilder.build());
        } else if (notificationProgress == notificationMax) {
            defaultOwnWish = true;
            finishNotificationBar("Volumes updated: " + notificationProgress);
            Toast.makeText(mContext, "Updated volumes", Toast.LENGTH_LONG).show();
            Toast.makeText(mContext, "Pull List updated", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the same notification to an indeterminate bar.
     */
    private void infiniteNotificationBar() {
        mBuilder.setProgress(0, 0, true);
        mNotifyManager.notify(0, mBuilder.build());
    }

    /**
     * Progress 0 of 0 with indeterminate off removes the bar while the notification stays with the
     * final text.
     */
    private void finishNotificationBar(String text) {
        mBuilder.setContentText(text)
                .setProgress(0, 0, false);
        mNotifyManager.notify(0, mBuilder.build());
        wl.release();

    }

    /**
     * Returns false only when the "wifi" setting is on and Wi-Fi is not connected; with the
     * setting off it returns true even with no network at all.
     */
    private boolean CanDownload() {
        boolean returnVal = true;
        if (settings.getBoolean("wifi", false) && !isConnected(mContext)) {
            Toast.makeText(mContext, "WiFi connection not available", Toast.LENGTH_LONG).show();
            returnVal = false;
        }

        return returnVal;
    }

    /**
     * The flags are stored in fields because the FetchIssueSuccessListener objects created for
     * this batch copy them when they are made.
     */
    public void AddIssues(List<Integer> issueIds, int volumeId, boolean defaultOwnWIsh, boolean issueOwn) {
        //list of issueIds to add to database
        //volume id
        //defaultOwnWIsh is the own/wish setting based off app settings or modal/setting
        //issueOwn is the own/wish setting based off individual selected items
        //if true this is own items, other wise wish
        defaultOwnWish = defaultOwnWIsh;
        this.issueOwn = issueOwn;

        if (CanDownload()) {
            Volume volume = volumeDao.queryBuilder().where(VolumeDao.Properties.VolumeId.eq(volumeId)).unique();

            if (volume == null) {
                comicsWA.fetchVolume(volumeId, new AddVolumeFetchSuccess(issueIds));
            } else {
                // Gets the volume's database id, which the issues are saved under, not the site
                // volume id passed in.
                new AddIssuesToDB(volume.getId()).execute(issueIds);
            }
        }
    }

    /**
     * onPreExecute starts the bar and the wake lock on the main thread; doInBackground sizes the
     * bar and queues one fetch per id, each listener carrying the volume's database id.
     */
    private class AddIssuesToDB extends AsyncTask<List<Integer>, Void, Void> {

        private String volumeDbId = "";

        AddIssuesToDB(String volumeDbId) {
            this.volumeDbId = volumeDbId;
        }

        @Override
        protected void onPreExecute() {
            setUpNotificationBar("Adding Issues to Collection", "Download in progress");
            Toast.makeText(mContext, "Adding issues to collection...", Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(List<Integer>... listIds) {
            // Only the first list passed to execute is used.
            List<Integer> ids = listIds[0];
            createNotificationBar(ids.size());
            if (notificationMax == 0) {
                // An empty list queues nothing, so no response will release the lock.
                finishNotificationBar("Item added to collection: 0");
            }

            for (int i : ids) {
                comicsWA.fetchIssue(i, new FetchIssueSuccessListener(volumeDbId));
            }

            return null;
        }
    }

    /**
     * Runs when the volume was not stored: parses "results", saves the volume and logs an
     * analytics event off the main thread, then starts AddIssuesToDB on the main thread.
     */
    private class AddVolumeFetchSuccess implements Response.Listener<JSONObject> {
        List<Integer> issueIds;

        AddVolumeFetchSuccess(List<Integer> issueIds) {
            this.issueIds = issueIds;
        }

        @Override
        public void onResponse(final JSONObject response) {
            new AsyncTask<Void, Void, Volume>() {

                @Override
                protected Volume doInBackground(Void... args) {
                    Volume volume = null;
                    try {
                        JSONObject jsonObject = response.getJSONObject("results");
                        volume = Volume.JsonToVolume(jsonObject);
                    } catch (JSONException jex) {
                        Log.e("CBC_WebAdapter", "Error parsing data " + jex.toString());
                    }

                    if (volume != null) {
                        mSaveHelper.saveEntity(volume);
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        mFirebaseAnalytics.logEvent("Volume_Saved", null);
                    }

                    return volume;
                }

                @Override
                protected void onPostExecute(Volume volume) {
                    // If the volume fails to parse, no issues are queued and no bar or wake lock
                    // is started for this batch.
                    if (volume != null) {
                        new AddIssuesToDB(volume.getId()).execute(issueIds);
                    }
                }
            }.execute();
        }
    }

    private class FetchIssueSuccessListener implements Response.Listener<JSONObject> {

        String volumeDbId;
        // The batch's choices when this request is queued; the save below reads these copies.
        final boolean pullList = Downloader.this.pullList, defaultOwnWish = Downloader.this.defaultOwnWish, issueOwn = Downloader.this.issueOwn;

        FetchIssueSuccessListener(String volumeDbId) {
            this.volumeDbId = volumeDbId;
        }

        @Override
        public void onResponse(final JSONObject response) {
            new AsyncTask<Void, Void, Issue>() {

                @Override
                protected Issue doInBackground(Void... args) {
                    Issue issue = null;
                    try {
                        JSONObject jsonObject = response.getJSONObject("results");
                        issue = Issue.JsonToIssue(jsonObject);
                    } catch (JSONException jex) {
                        Log.e("CBC_WebAdapter", "Error parsing data " + jex.toString());
                    }

                    if (issue != null) {
                        // Settings apply in order: "readit" sets read; own comes from "ownit" or
                        // from issueOwn; a pull-list fetch then forces own to false. E.g.
                        // defaultOwnWish false and issueOwn true gives own true, but with pullList
                        // true it gives own false and pull list true.
                        issue.setRead(settings.getBoolean("readit", false));
                        if (defaultOwnWish) {
                            issue.setOwn(settings.getBoolean("ownit", false));
                        } else {
                            issue.setOwn(issueOwn);
                        }

                        if (pullList) {
                            issue.setOwn(false);
                            issue.setPullList(true);
                        }
                        issue.setVolumeDbId(volumeDbId);

                        mSaveHelper.saveEntity(issue);
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        mFirebaseAnalytics.logEvent("Issue_Saved", null);
                    }

                    return issue;
                }

                @Override
                protected void onPostExecute(Issue issue) {
                    // The count advances even when the issue failed to parse, so a batch still
                    // finishes.
                    incrementAddNotificationBar();
                    if (issue != null) {
                        // Covers are fetched only for issues that were saved; GetCoversTask is an
                        // inner class bound to comicsWA.
                        comicsWA.new GetCoversTask(issue.getSiteDetail(), issue.getId()).execute();
                    }
                }
            }.execute();
        }
    }

    /**
     * One listener is shared by all volume fetches; each response gets its own AsyncTask, whose
     * volume field carries the parsed volume to onPostExecute.
     */
    private Response.Listener<JSONObject> updateVolumeFetchSuccess = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
            new AsyncTask<Void, Void, List<Integer>>() {
                Volume volume = null;

                @Override
                protected List<Integer> doInBackground(Void... args) {
                    List<Integer> newIssuesList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = response.getJSONObject("results");
                        volume = Volume.JsonToVolume(jsonObject);
                    } catch (JSONException jex) {
                        Log.e("CBC_WebAdapter", "Error parsing data " + jex.toString());
                    }

                    if (volume != null) {
                        Volume oldVolume = volumeDao.queryBuilder().where(VolumeDao.Properties.VolumeId.eq(volume.getVolumeId())).unique();
                        // Carrying the stored row's id over makes the save refer to the existing
                        // volume row.
                        volume.setId(oldVolume.getId());
                        // The user's favorite and pull-list choices stay through the update.
                        volume.setFavorite(oldVolume.getFavorite());
                        volume.setActive(oldVolume.getActive());
                        mSaveHelper.saveEntity(volume);

                        // New issues are looked for only when the site's issue count differs from
                        // the number of stored issues, the volume is active and the "pullList"
                        // setting is on; otherwise an empty list comes back and only the bar
                        // advances.
                        if (volume.getIssuesCount() != oldVolume.getIssues().size()) {
                            if (volume.getActive()) {
                                if (settings.getBoolean("pullList", false)) {
                                    //highest saved issue number of this volume, only newer issues get added
                                    float lastIssueNumber = 0;
                                    for (Issue lastIssue : daoSession.getIssueDao().queryBuilder().where(IssueDao.Properties.VolumeDbId.eq(volume.getId())).list()) {
                                        // Issue numbers are compared as numbers, so "10" follows
                                        // "9" and "1.5" counts; one such as "" or "1/2" counts as 0.
                                        lastIssueNumber = Math.max(lastIssueNumber, issueNumber(lastIssue.getNumber()));
                                    }

                                    //new items found see what new issues we need to download
                                    List<Issue> volumeIssues = new ArrayList<>();
                                    try {
                                        // If the volume's issue JSON does not parse, the list
                                        // stays empty and nothing is queued.
                                        volumeIssues.addAll(Issue.JsonArrayToIssuesList(new JSONArray(volume.getIssuesJSON()), volume.getVolumeId()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    for (Issue issue : volumeIssues) {
                                        // An issue numbered 0 or with a number that does not parse
                                        // maps to 0 and is never queued, as 0 is not above any
                                        // last number.
                                        if (issueNumber(issue.getNumber()) > lastIssueNumber) {
                                            newIssuesList.add(issue.getIssueId());
                                        }
                                    }

                                }
                            }

                        }
                    }

                    return newIssuesList;
                }

                @Override
                protected void onPostExecute(List<Integer> issueList) {
                    // The volume is counted before its issue fetches are queued; those fetches
                    // advance the count through incrementAddNotificationBar.
                    incrementUpdateNotificationBar();

                    if (issueList.size() > 0) {
                        // Set for the fetches only, so FetchIssueSuccessListener marks these issues
                        // as pull list and not owned, and later adds are not.
                        pullList = true;
                        for (int id : issueList) {
                            // volume is not null here, because the list is only filled after a
                            // volume parsed.
                            comicsWA.fetchIssue(id, new FetchIssueSuccessListener(volume.getId()));
                        }
                        pullList = false;
                    }

                }
            }.execute();
        }
    };

    /**
     * Float.parseFloat throws NullPointerException on null and NumberFormatException on text such
     * as "1/2", and both give 0; "1.5" gives 1.5.
     */
    private static float issueNumber(String number) {
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
