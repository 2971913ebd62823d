/*
 * Drives the Settings screen under Robolectric, opening it the way a user does through
 * MainActivity's menu. Each test taps one preference by key and confirms its dialog where one
 * appears. It then checks the stored preferences, the local DAO tables, the remote tree read
 * through PushJobTest, or the intent that was started. openSettings, tap and confirm are shared
 * steps, and tap and confirm both drain the main looper so dialogs and posted work have run before
 * any assertion. Data is seeded through helpers from StartJobTest, DataLayerTest and PushJobTest,
 * and the restore test writes an old-format SQLite backup by hand.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Fragments.SettingsFragment;
import com.dravotro.cbcollectorve.Helpers.Downloader;
import com.dravotro.cbcollectorve.Helpers.LegacyDbAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Job 12: Settings, opened from MainActivity's menu: the check boxes are stored (and "wifi" is
 * honoured by the downloader), "ownAll" marks every issue owned, "restoreDb" migrates an old
 * version's backup, "signOut" wipes the local tables and this device's registration, "fullSync"
 * stays behind the purchase check, "comicVine" and "donate" open their links.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /** Opens Settings through MainActivity's menu and returns its fragment. */
    static SettingsFragment openSettings() {
        // setup() takes the activity through create, start and resume, so its options menu exists
        // before the item is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the settings item makes MainActivity start SettingsActivity; under Robolectric
        // the start is only recorded, so the intent is taken back out next.
        shadowOf(main).clickMenuItem(R.id.menu_main_settings);
        // getNextStartedActivity removes the recorded intent, so it can be read only once; null
        // here would mean the menu item started nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The fragment is looked up by the root content container id, so it is found only if
        // SettingsActivity places it there; otherwise this returns null.
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Clicks the preference found by its key, as the screen would, then idles the main looper so
     * any dialog, toast or posted work it triggers is ready; an unknown key gives a null
     * preference and a NullPointerException.
     */
    static void tap(SettingsFragment settings, String key) {
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be a support
     * AlertDialog or the cast fails, then drains the main looper so the confirmed action's posted
     * work finishes.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkBoxesAreStoredAndWifiIsHonoured() {
        SettingsFragment settings = openSettings();
        // One tap per key must leave every one of these five keys stored as true.
        String[] keys = {"wifi", "autoUpdate", "readit", "ownit", "pullList"};
        for (String key : keys) {
            tap(settings, key);
        }
        // Preferences persist to the default SharedPreferences, so this reads exactly what the
        // taps wrote.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (String key : keys) {
            assertTrue(key, prefs.getBoolean(key, false));
        }
        // With "wifi" stored as true, updateVolume is expected to refuse and toast the WiFi
        // message instead of downloading; 91001 is the volume id other tests give Lantern Street.
        new Downloader(settings.getActivity()).updateVolume(91001);
        assertEquals("WiFi connection not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownAllMarksEveryIssueOwned() {
        // Two issues of one volume are stored first; afterwards both must be owned and neither
        // read.
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        DataLayerTest.saveIssue(volume, "1", false);
        DataLayerTest.saveIssue(volume, "2", false);
        SettingsFragment settings = openSettings();
        tap(settings, "ownAll");
        confirm();

        // clear() empties the session's entity cache, so loadAll reads the rows as written rather
        // than the objects held in memory.
        DataLayerTest.session().clear();
        List<Issue> issues = DataLayerTest.session().getIssueDao().loadAll();
        assertEquals(2, issues.size());
        for (Issue issue : issues) {
            assertTrue(issue.getOwn());
            assertFalse(issue.getRead());
        }
        // The confirmed action also closes the settings activity.
        assertTrue(settings.getActivity().isFinishing());
    }

    @Test
    public void restoreDbMigratesTheOldDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // The legacy adapter's static path is set to the app's database named "data" before the
        // restore runs.
        LegacyDbAdapter.DB_FILEPATH = app.getDatabasePath("data").getPath();
        // The backup is expected at ComicBooksCollector/db_backup under external storage; mkdirs
        // creates the folder, which nothing else has made in this test.
        File backup = new File(Environment.getExternalStorageDirectory(), "ComicBooksCollector/db_backup");
        backup.getParentFile().mkdirs();
        // The tables use the old schema's column names, here including barcode_number, pull_list
        // and active, and the file is stamped version 9 below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(backup, null);
        old.execSQL("create table tblVolumes (_id integer, count_of_issues integer, date_last_updated text, issues text,"
                + " name text, publisher text, site_detail_url text, start_year text, favorite text, active integer)");
        old.execSQL("create table tblIssues (_id integer, volume text, barcode_number long, own_it text, price text, format text,"
                + " read_it text, pull_list text, description text, issue_number text, name text, person_credits text,"
                + " publish_date text, site_detail_url text)");
        old.execSQL("create table tblTags (volume_id integer, tag_name text)");
        old.execSQL("create table tblIssueTags (issue_id integer, tag_name text)");
        // favorite is the text "1" and active an integer, as the old schema stored them; the
        // restore must turn them into true flags.
        old.execSQL("insert into tblVolumes (_id, name, publisher, start_year, favorite, active) values (?, ?, ?, ?, ?, ?)",
                new Object[] {91001, "Lantern Street", "Bramblegate Press", "2011", "1", 1});
        // pull_list is fixed at '0' in the statement, while own_it and read_it come as the strings
        // "1" and "0".
        String issue = "insert into tblIssues (_id, volume, issue_number, name, own_it, read_it, pull_list, barcode_number)"
                + " values (?, ?, ?, ?, ?, ?, '0', ?)";
        // Issue 600101 is owned and unread, with a 12-digit barcode stored as a long that must
        // come back as the string "990091001017"; 600102 is read, unowned, barcode 0.
        old.execSQL(issue, new Object[] {600101, "91001", "1", "First Light", "1", "0", 990091001017L});
        old.execSQL(issue, new Object[] {600102, "91001", "2", "Second", "0", "1", 0});
        // One volume tag and one issue tag are stored; the restored volume must report two tags,
        // so its tag list includes the issue's tag.
        old.execSQL("insert into tblTags (volume_id, tag_name) values (?, ?)", new Object[] {91001, "noir"});
        old.execSQL("insert into tblIssueTags (issue_id, tag_name) values (?, ?)", new Object[] {600101, "signed"});
        // setVersion writes the SQLite user_version, which tells the restore which old format it
        // is reading.
        old.setVersion(9);
        old.close();
        // Reading the backup needs READ_EXTERNAL_STORAGE, so it is granted before the restore is
        // tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // The restore runs only after its confirmation dialog is accepted.
        tap(openSettings(), "restoreDb");
        confirm();

        List<Volume> volumes = DataLayerTest.session().getVolumeDao().loadAll();
        assertEquals(1, volumes.size());
        Volume volume = volumes.get(0);
        assertEquals("Lantern Street", volume.getVolumeName());
        assertTrue(volume.getFavorite());
        List<Issue> issues = volume.getIssues();
        assertEquals(2, issues.size());
        // Index 0 must be "First Light", so getIssues lists #1 before #2.
        assertEquals("First Light", issues.get(0).getName());
        assertTrue(issues.get(0).getOwn() && !issues.get(0).getRead());
        assertEquals("990091001017", issues.get(0).getBarcode());
        assertTrue(!issues.get(1).getOwn() && issues.get(1).getRead());
        assertEquals(2, volume.getTags().size());
        assertEquals("signed", issues.get(0).getTags().get(0).getName());

        // a version 4 file that already has barcode_number still gets pull_list and active
        backup.delete();
        // Deleting first makes openOrCreateDatabase start a new file instead of adding tables to
        // the version 9 one.
        old = SQLiteDatabase.openOrCreateDatabase(backup, null);
        old.execSQL("create table tblVolumes (_id integer, count_of_issues integer, date_last_updated text, issues text,"
                + " name text, publisher text, site_detail_url text, start_year text, favorite text)");
        // This file has no tblTags or tblIssueTags and no issue rows, and the restore must still
        // succeed.
        old.execSQL("create table tblIssues (_id integer, volume text, barcode_number long)");
        old.execSQL("insert into tblVolumes (_id, name) values (?, ?)", new Object[] {91002, "Lantern Street Annual"});
        old.setVersion(4);
        old.close();
        tap(openSettings(), "restoreDb");
        confirm();
        // unique() returns null when no row matched, so a failed restore shows up as a
        // NullPointerException here rather than as false.
        assertTrue(DataLayerTest.session().getVolumeDao().queryBuilder()
                .where(VolumeDao.Properties.VolumeName.eq("Lantern Street Annual")).unique().getActive());
    }

    @Test
    public void signOutEmptiesTheTablesAndRemovesThisDevice() throws Exception {
        // The device path is built from the token read before refreshToken, so the token must stay
        // the same across the refresh or the wait below times out.
        String device = PushJobTest.devicesPath() + "/" + FirebaseInstanceId.getInstance().getToken();
        PushJobTest.refreshToken();
        // waitUntil pumps the main looper for up to 15 seconds until the remote node exists, and
        // fails the test otherwise.
        TestSupport.waitUntil("the device registered", () -> PushJobTest.readTree(device) != null);
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        // One volume, one issue and one tag tied to both, so all three tables hold a row before
        // sign-out.
        DataLayerTest.saveTag("signed", volume, DataLayerTest.saveIssue(volume, "1", true));

        tap(openSettings(), "signOut");
        confirm();

        // The device node must disappear from the remote tree as well, not only from local
        // storage.
        TestSupport.waitUntil("the device removed", () -> PushJobTest.readTree(device) == null);
        DaoSession session = DataLayerTest.session();
        // Summing the three counts checks every table at once; any leftover row makes the sum
        // nonzero.
        assertEquals(0, session.getVolumeDao().count() + session.getIssueDao().count() + session.getTagDao().count());
    }

    @Test
    public void fullSyncStaysBehindThePurchaseCheck() throws Exception {
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        // getCurrentUser() must return a signed-in user here, or getUid throws.
        String user = "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid();

        tap(openSettings(), "fullSync");

        // With no purchase, tapping fullSync must upload nothing: the user's Volumes node stays
        // absent and the local volume stays in place.
        assertNull(PushJobTest.readTree(user + "/Volumes"));
        assertNotNull(DataLayerTest.session().getVolumeDao().load(volume.getId()));
    }

    @Test
    public void comicVineAndDonateOpenTheirLinks() {
        SettingsFragment settings = openSettings();
        tap(settings, "comicVine");
        // Each tap must start an ACTION_VIEW intent; getNextStartedActivity consumes it, so the
        // second check sees only the donate intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings.getActivity()).getNextStartedActivity().getAction());
        tap(settings, "donate");
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings.getActivity()).getNextStartedActivity().getAction());
    }
}
