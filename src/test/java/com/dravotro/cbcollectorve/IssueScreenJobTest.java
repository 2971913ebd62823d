/*
 * Drives the IssueInfo activity through Robolectric, with the server held by the StandIn rule.
 * Each action is checked by reloading the issue from a freshly cleared DAO session. Each test
 * stores the volume in @Before and an issue through VolumeScreenJobTest helpers. It opens the
 * screen with the issue's id as the "issueDbId" extra and reaches its views through the
 * data-binding object on the content view. Dialog steps act on the latest dialog from
 * Robolectric's shadows, so each step must close its dialog before the next one opens. Steps that
 * hit the server poll with TestSupport.waitUntil; checks that nothing happens wait a fixed time
 * with TestSupport.settle.
 */
package com.dravotro.cbcollectorve;

import static com.dravotro.cbcollectorve.VolumeScreenJobTest.find;
import static com.dravotro.cbcollectorve.VolumeScreenJobTest.pick;
import static com.dravotro.cbcollectorve.VolumeScreenJobTest.press;
import static com.dravotro.cbcollectorve.VolumeScreenJobTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.CoversListCardConstraintBinding;
import com.dravotro.cbcollectorve.databinding.IssueInfoConstraintBinding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 9, the issue screen: on a stored issue, IssueInfo toggles read / own / format, sets the
 * value, adds tags, opens the cover, shares, stores a scanned barcode and sends it to the barcode
 * service; its covers list sets the default cover; a manual issue opens its edit screen; delete
 * removes the issue.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueScreenJobTest {

    /**
     * The rule supplies the server whose API URL and recorded barcode posts the tests read.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    private Volume volume;

    @Before
    public void storeVolume() throws Exception {
        // Every test needs this stored volume, since issues link to it and the share text and tags
        // use its name and id.
        volume = VolumeScreenJobTest.storeLanternStreet();
    }

    @Test
    public void togglesValueTagsCoverAndShare() throws Exception {
        // Stored with web id 600103 and number "3"; the flags leave it unread and owned, as the
        // toggles below show by flipping read to true and own to false.
        Issue issue = VolumeScreenJobTest.storeIssue(volume, 600103, "3", "Smoke Over the Rooftops", true, false);
        // Rewrites the API URL's "/api/" segment to the server's covers path, giving a full image
        // address for the cover screen to receive.
        issue.setCoverUrl(standIn.server.apiUrl().replace("/api/", "/covers/600103-1.png"));
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(issue);
        IssueInfo screen = open(issue);
        IssueInfoConstraintBinding view = binding(screen);
        // An issue with a web id hides the edit item; the manual-issue test shows the opposite.
        assertFalse(menu(screen).findItem(R.id.menu_issue_edit).isVisible());

        view.issueInfoReadIt.performClick();
        assertTrue(stored(issue).getRead());
        view.issueInfoOwnIt.performClick();
        assertFalse(stored(issue).getOwn());
        // Format is stored as a string, and one click moves it to "1".
        view.issueInfoFormat.performClick();
        assertEquals("1", stored(issue).getFormat());

        // Calls onOptionsItemSelected directly with a RoboMenuItem, bypassing the menu, so only
        // the item id matters.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_info_set_value));
        Dialog value = ShadowAlertDialog.getLatestAlertDialog();
        find(value.getWindow().getDecorView(), EditText.class).setText("3.99");
        press(value, DialogInterface.BUTTON_POSITIVE);
        // The price is stored as the entered text, "3.99".
        assertEquals("3.99", stored(issue).getPrice());

        view.issueInfoTagIt.performClick();
        // Picking the list entry at index 1 leads to a second dialog with a text field for the new
        // tag's name.
        pick(ShadowDialog.getLatestDialog(), 1);
        Dialog add = ShadowDialog.getLatestDialog();
        find(add.getWindow().getDecorView(), EditText.class).setText("Signed");
        press(add, DialogInterface.BUTTON_POSITIVE);
        // Clearing the session forces the issue and its tag relation to be read back from the
        // database.
        session().clear();
        Tag tag = session().getIssueDao().load(issue.getId()).getTags().get(0);
        // The new tag also carries the volume id, which is what lets a volume count issue-level
        // tags too.
        assertEquals("Signed " + volume.getId(), tag.getName() + " " + tag.getVolumeDbId());
        // The label lists the new tag before a tag the issue already had, joined by a comma and a
        // space.
        assertEquals("Signed, Horror", view.issueInfoTags.getText().toString());
        // the tag list offers the new tag for deletion
        view.issueInfoTagIt.performClick();
        // The count is read from the dialog's list view, so the latest dialog must be an
        // AlertDialog; it is dismissed so later steps see a fresh latest dialog.
        assertEquals(3, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        view.ivCover.performClick();
        // The cover screen gets the full URL in the "Cover URL" extra.
        Intent cover = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewCover.class.getName(), cover.getComponent().getClassName());
        assertEquals(issue.getCoverUrl(), cover.getStringExtra("Cover URL"));

        // Registers an activity that answers ACTION_SEND for text/plain under the package the
        // share dialog's button targets, so the share intent resolves in Robolectric's package
        // manager.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
        ShadowPackageManager packages = shadowOf(screen.getPackageManager());
        packages.addActivityIfNotPresent(twitter);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        packages.addIntentFilterForActivity(twitter, send);
        view.infoIssueShare.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_btn_twitter).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text includes the volume name followed by the issue number.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Lantern Street 3"));
    }

    @Test
    public void scannedBarcodeIsStoredAndSentWithTheIssueName() throws Exception {
        Issue issue = VolumeScreenJobTest.storeIssue(volume, 600103, "3", "Smoke Over the Rooftops", true, false);
        IssueInfo screen = open(issue);
        // Installing the scanner's package first lets the barcode button start the scan intent for
        // a result.
        PackageInfo zxing = new PackageInfo();
        zxing.packageName = "com.google.zxing.client.android";
        shadowOf(screen.getPackageManager()).installPackage(zxing);

        binding(screen).issueInfoBarCode.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals("PRODUCT_MODE", scan.intent.getStringExtra("com.google.zxing.client.android.SCAN.SCAN_MODE"));
        // a result that is not a number stores nothing
        screen.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC-12"));
        assertNull(stored(issue).getBarcode());
        // receiveResult routes the result back through the request the screen actually started, so
        // it arrives with that request's code.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "990091001031"));

        assertEquals("990091001031", stored(issue).getBarcode());
        // The post reaches the server asynchronously, so the test polls the server's last barcode
        // record until it is non-empty.
        TestSupport.waitUntil("barcode sent", () -> !standIn.server.lastSavedBarcode().isEmpty());
        Map<String, String> sent = standIn.server.lastSavedBarcode();
        assertEquals("Smoke Over the Rooftops", sent.get("issue_name"));
        assertEquals("3", sent.get("issue_number"));
        // Joins three fields in one assertion: the issue's web id 600103, the stored volume's web
        // id, and the scanned digits unchanged.
        assertEquals("600103 91001 990091001031",
                sent.get("issue_id") + " " + sent.get("volume_id") + " " + sent.get("barcode_number"));
    }

    @Test
    public void updateShowsTheWebValuesAndSurvivesAnAnswerWithoutResults() throws Exception {
        // Web id 699999 gets no result from the server, so the update must leave the name as
        // "Unknown".
        Issue unknown = VolumeScreenJobTest.storeIssue(volume, 699999, "9", "Unknown", true, false);
        open(unknown).onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_update));
        // A fixed wait, since there is no change to poll for when nothing should happen.
        TestSupport.settle(500);
        assertEquals("Unknown", stored(unknown).getName());

        Issue issue = VolumeScreenJobTest.storeIssue(volume, 600103, "3", "Old Name", true, false);
        IssueInfo screen = open(issue);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_update));
        // Polls on the stored name, then settles so the screen has time to show the new values.
        TestSupport.waitUntil("update", () -> "Smoke Over the Rooftops".equals(stored(issue).getName()));
        TestSupport.settle(100);
        // On this screen the binding field named volumeInfoName shows the issue's name.
        assertEquals("Smoke Over the Rooftops", binding(screen).volumeInfoName.getText().toString());
    }

    @Test
    public void coversListSetsTheDefaultCover() throws Exception {
        Issue issue = VolumeScreenJobTest.storeIssue(volume, 600103, "3", "Smoke Over the Rooftops", true, false);
        // Both cover URLs share the prefix built from the API URL, ending in 1.png and 2.png.
        String base = standIn.server.apiUrl().replace("/api/", "/covers/600103-");
        storeCover(issue, base + "1.png", "Regular");
        storeCover(issue, base + "2.png", "Lamplight Variant");
        IssueInfo screen = open(issue);

        ((View) binding(screen).coversLabel.getParent()).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ListWebCovers.class.getName(), open.getComponent().getClassName());
        ListWebCovers covers = Robolectric.buildActivity(ListWebCovers.class, open).setup().get();
        // Layout is run so the RecyclerView creates child views to click; an unmeasured
        // RecyclerView creates none.
        VolumeScreenJobTest.layout(covers);
        RecyclerView list = (RecyclerView) covers.findViewById(R.id.list_issue_covers_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = VolumeScreenJobTest.texts(list);
        assertTrue(shown, shown.contains("Regular") && shown.contains("Lamplight Variant"));

        // Finds the card by its shown name rather than by position, since the adapter order is not
        // asserted.
        for (int i = 0; i < list.getChildCount(); i++) {
            CoversListCardConstraintBinding card = DataBindingUtil.getBinding(list.getChildAt(i));
            if (card.coversName.getText().toString().equals("Lamplight Variant")) {
                card.tvSetCover.performClick();
            }
        }
        // Setting a cover updates both the full cover URL and the thumbnail URL to the chosen
        // image.
        assertEquals(base + "2.png", stored(issue).getCoverUrl());
        assertEquals(base + "2.png", stored(issue).getCoverThumbUrl());
    }

    @Test
    public void manualIssueOpensEditAndDeleteRemovesIt() throws Exception {
        // A null web id marks the issue as manual: edit shows and update hides.
        Issue issue = VolumeScreenJobTest.storeIssue(volume, null, "7", "Homemade", true, false);
        IssueInfo screen = open(issue);
        assertTrue(menu(screen).findItem(R.id.menu_issue_edit).isVisible());
        assertFalse(menu(screen).findItem(R.id.menu_issue_update).isVisible());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_edit));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(IssueUser.class.getName(), edit.getComponent().getClassName());
        assertEquals(issue.getId(), edit.getStringExtra("issueDbId"));

        // a scan stores the barcode and sends nothing for an issue without web ids
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Swaps in a handler that records any uncaught exception from another thread, because such
        // a crash would not fail the test by itself; the old handler is put back before the
        // assertion.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crash.set(error));
        PackageInfo zxing = new PackageInfo();
        zxing.packageName = "com.google.zxing.client.android";
        shadowOf(screen.getPackageManager()).installPackage(zxing);
        binding(screen).issueInfoBarCode.performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12345"));
        // The barcode is stored locally even though nothing can be sent.
        assertEquals("12345", stored(issue).getBarcode());
        TestSupport.settle(500);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash.get());
        // Nothing reached the server, because the issue has no web ids.
        assertTrue(standIn.server.lastSavedBarcode().isEmpty());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_info_delete));
        // Delete asks for confirmation; pressing the positive button performs it.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(stored(issue));
        // The screen closes once its issue is deleted.
        assertTrue(screen.isFinishing());
    }

    private static IssueInfo open(Issue issue) {
        // Runs the full setup lifecycle with the issue id in the "issueDbId" extra.
        return Robolectric.buildActivity(IssueInfo.class, new Intent().putExtra("issueDbId", issue.getId())).setup().get();
    }

    private static Menu menu(IssueInfo screen) {
        // Builds a fresh RoboMenu on each call and fills it through onCreateOptionsMenu, so
        // visibility reflects the issue's state at that moment.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    private static IssueInfoConstraintBinding binding(IssueInfo screen) {
        // The binding is fetched from the first child of the content frame, the root the activity
        // inflated.
        return DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static Issue stored(Issue issue) {
        // Clears the session first so the load reads the row, not the cached object; it returns
        // null once the issue is deleted.
        session().clear();
        return session().getIssueDao().load(issue.getId());
    }

    /**
     * The name is what the covers list shows and what the test matches on; alias and artist are
     * set to empty strings rather than left null.
     */
    private static void storeCover(Issue issue, String url, String name) {
        IssueCover cover = new IssueCover();
        cover.setIssueDbId(issue.getId());
        cover.setCoverURL(url);
        cover.setName(name);
        cover.setAlias("");
        cover.setArtist("");
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(cover);
    }
}
