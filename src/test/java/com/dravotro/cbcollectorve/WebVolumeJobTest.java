/*
 * Robolectric tests of adding issues from the web. Each test opens ListAllIssuesMain for a web
 * volume, either directly through the "id" and "webissues" extras or from a tapped search result.
 * It waits until the issue cards are filled, then taps a card, a card button, a popup item or a
 * menu entry. Stores happen in the background, so the tests poll the app's DaoSession through
 * waitStored or TestSupport.waitUntil instead of checking at once. The static helpers are shared
 * with WebUpdateJobTest. Other tests cover failure paths: an empty API key, a server stopped
 * mid-test with its held wake lock, and a preview dismissed before its answer arrives.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCoverDao;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Fragments.IssueInfoPreviewFragment;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;
import com.dravotro.cbcollectorve.Helpers.Downloader;
import com.dravotro.cbcollectorve.databinding.IssueInfoPreviewConstraintBinding;
import com.dravotro.cbcollectorve.databinding.IssuesAddMainBinding;
import com.dravotro.cbcollectorve.databinding.IssuesCardConstraintBinding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Jobs 5, 6 and 7: a tapped search result opens ListAllIssuesMain with the volume card and its issue
 * cards; a tapped issue card previews the issue and its "Add" stores it; the card button, the card
 * popup (add, add own, add wish) and the menu (add all, add range, add issue #) store the volume
 * and the chosen issues, own or wish as chosen, with the covers of the issue page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebVolumeJobTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * This is the same session the app writes through, so counts and queries here see what its
     * background adds saved.
     */
    static DaoSession dao() {
        return ((ComicBookCollectorApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /**
     * unique() gives null while no issue with this web id is stored, which is the condition
     * waitStored polls on.
     */
    static Issue stored(int issueId) {
        return dao().getIssueDao().queryBuilder().where(IssueDao.Properties.IssueId.eq(issueId)).unique();
    }

    /** Waits until the web issue is stored and returns it. */
    static Issue waitStored(int issueId) throws Exception {
        TestSupport.waitUntil("issue " + issueId, () -> stored(issueId) != null);
        // Queried again after the wait, so the entity returned is the one loaded from the row now
        // stored.
        return stored(issueId);
    }

    /** The issue card list of ListAllIssuesMain, once the stand-in's issues are in. */
    static RecyclerView issueCards(ListAllIssuesMain activity, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_issues_recycler_view);
        // Waits for the exact count, since the cards fill in only after the web answer arrives.
        TestSupport.waitUntil(count + " issue cards", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The card at the position, after a layout pass of the list. */
    static View card(RecyclerView list, int position) {
        // A RecyclerView adds child views only during a layout pass, so without this measure and
        // layout getChildAt would give null. The 480 by 1600 size leaves room for the first cards
        // the tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    static ListAllIssuesMain openWebVolume(int volumeId) {
        // The tests open the web listing with the web volume id under "id" and with webissues set
        // to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListAllIssuesMain.class)
                .putExtra("id", volumeId).putExtra("webissues", true);
        return Robolectric.buildActivity(ListAllIssuesMain.class, intent).setup().get();
    }

    /** Taps the button that opens a support PopupMenu, then the popup item with the given id. */
    static void popup(View button, int itemId) {
        button.performClick();
        // The popup's items are read from the ListView inside the latest popup window that
        // Robolectric recorded for the application.
        ListView items = SearchJobTest.findView(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Every item with the id is clicked, with a null view and id 0, so the click goes by
            // position only.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
    }

    @Test
    public void missingApiKeyGivesAnEmptyIssueListNotACrash() throws Exception {
        // With an empty apiKey the server answers with the error "Invalid API Key" and an empty
        // results array.
        RuntimeEnvironment.getApplication().getSharedPreferences(ComicsWebAdapter.PREFS_NAME, 0).edit()
                .putString("apiKey", "").commit();
        ListAllIssuesMain issues = openWebVolume(91001);
        TestSupport.settle(1000);
        // After a second of settling, the activity must still be open and show no cards.
        assertFalse(issues.isFinishing());
        assertEquals(0, ((RecyclerView) issues.findViewById(R.id.list_issues_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void searchResultOpensItsIssuesAndPreviewAddsOne() throws Exception {
        AdvanceSearch search = SearchJobTest.openSearch();
        SearchJobTest.search(search, "lantern");
        // Ten results is one full page of the server's search for "lantern". The first card is
        // tapped, and the activity it started is built from that intent.
        TestSupport.waitUntil("results", () -> SearchJobTest.volumeList(search).getAdapter().getItemCount() == 10);
        SearchJobTest.volumeList(search).getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        ListAllIssuesMain issues = Robolectric.buildActivity(ListAllIssuesMain.class, next).setup().get();

        IssuesAddMainBinding screen = DataBindingUtil.getBinding(
                ((ViewGroup) issues.findViewById(android.R.id.content)).getChildAt(0));
        // The volume card fills in only once its details arrive, so the test waits for the name.
        TestSupport.waitUntil("volume card", () -> "Lantern Street".equals(screen.volumeCard.tvVolumeName.getText().toString()));
        RecyclerView cards = issueCards(issues, 6);
        IssuesCardConstraintBinding first = DataBindingUtil.getBinding(card(cards, 0));
        assertEquals("First Light", first.listIssuesSmallName.getText().toString());

        // Tapping an issue card shows a DialogFragment tagged issue_preview; the short settle lets
        // its transaction run before it is looked up.
        card(cards, 0).performClick();
        TestSupport.settle(100);
        Dialog dialog = ((DialogFragment) issues.getSupportFragmentManager().findFragmentByTag("issue_preview")).getDialog();
        // The preview's binding is reached through the parent of its scroll view.
        IssueInfoPreviewConstraintBinding preview = DataBindingUtil.getBinding(
                (View) dialog.findViewById(R.id.issue_info_preview_scroll).getParent());
        TestSupport.waitUntil("preview", () -> "First Light".equals(preview.issueInfoPreviewName.getText().toString()));
        assertEquals("#1", preview.issueInfoPreviewNumber.getText().toString());
        assertTrue(preview.issueInfoPreviewDate.getText().toString().contains("2011"));
        assertTrue(preview.issueInfoPreviewDescription.getText().toString().startsWith("In Lantern Street #1, the night watch"));
        assertTrue(preview.issueInfoPersonPreviewCredits.getText().toString().contains("Tobias Quell - writer"));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Issue added = waitStored(600101);
        assertEquals("First Light", added.getName());
        // Counted by IssueDbId, the database id of the stored issue; 3 is the number of covers on
        // the issue page.
        TestSupport.waitUntil("3 covers from the issue page", () -> dao().getIssueCoverDao().queryBuilder()
                .where(IssueCoverDao.Properties.IssueDbId.eq(added.getId())).count() == 3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView collection = SearchJobTest.volumeList(main);
        // Adding one issue also stored its volume, which is now the only card in the collection.
        assertEquals(1, collection.getAdapter().getItemCount());
    }

    @Test
    public void coversOfAnIssuePageWithoutATableAreStored() throws Exception {
        // The issue page of 601601 has cover images but no cover table, and its 2 covers must
        // still be stored.
        card(issueCards(openWebVolume(91016), 1), 0).findViewById(R.id.ivIssueButton1).performClick();
        Issue added = waitStored(601601);
        TestSupport.waitUntil("2 covers from the issue page", () -> dao().getIssueCoverDao().queryBuilder()
                .where(IssueCoverDao.Properties.IssueDbId.eq(added.getId())).count() == 2);
    }

    @Test
    public void cardButtonAndPopupAddOwnOrWish() throws Exception {
        ListAllIssuesMain issues = openWebVolume(91001);
        RecyclerView cards = issueCards(issues, 6);

        // The first card button stores the issue with own false. In the popup, add own sets own,
        // while add wish and plain add leave it false.
        card(cards, 0).findViewById(R.id.ivIssueButton1).performClick();
        assertFalse(waitStored(600101).getOwn());
        popup(card(cards, 1).findViewById(R.id.ivIssueButton2), R.id.menu_issue_add_list_item_add_own);
        assertTrue(waitStored(600102).getOwn());
        popup(card(cards, 2).findViewById(R.id.ivIssueButton2), R.id.menu_issue_add_list_item_add_wish);
        assertFalse(waitStored(600103).getOwn());
        popup(card(cards, 3).findViewById(R.id.ivIssueButton2), R.id.menu_issue_add_list_item_add);
        assertFalse(waitStored(600104).getOwn());
        // Four adds from the same volume keep a single volume row.
        assertEquals(1, dao().getVolumeDao().count());
    }

    @Test
    public void menuAddsAllARangeOrOneNumberAndRefusesABadRange() throws Exception {
        ListAllIssuesMain issues = openWebVolume(91001);
        issueCards(issues, 6);

        // The listing has 6 issues, so a range up to 9 is refused with a toast and the dialog
        // stays open for a retry.
        Dialog range = addRange(issues, "2", "9");
        assertEquals("Invalid Range", ShadowToast.getTextOfLatestToast());
        ((EditText) range.findViewById(R.id.select_range_txt_to)).setText("x");
        // A to-value that is not a number gives a different toast.
        range.findViewById(R.id.select_range_btn_add).performClick();
        assertEquals("Invalid Number Format", ShadowToast.getTextOfLatestToast());
        TestSupport.settle(300);
        // The settle gives any add started by the refused ranges time to land; none did.
        assertEquals(0, dao().getIssueDao().count());

        ((EditText) range.findViewById(R.id.select_range_txt_to)).setText("3");
        // The range 2 to 3 stores web issues 600102 and 600103.
        range.findViewById(R.id.select_range_btn_add).performClick();
        waitStored(600102);
        waitStored(600103);

        addIssueNumber(issues, "5");
        waitStored(600105);
        TestSupport.settle(300);
        // Issues 2, 3 and 5 make 3.
        assertEquals(3, dao().getIssueDao().count());

        ListAllIssuesMain other = openWebVolume(91013);
        issueCards(other, 6);
        shadowOf(other).clickMenuItem(R.id.menu_all_issues_add_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 3 issues of the first volume plus all 6 of volume 91013 make 9, under 2 volumes.
        TestSupport.waitUntil("all 6 issues", () -> dao().getIssueDao().count() == 9);
        assertEquals(2, dao().getVolumeDao().count());
    }

    @Test
    public void wakeLockIsFreedWhenNothingIsQueuedOrARequestFails() throws Exception {
        ListAllIssuesMain issues = openWebVolume(91001);
        RecyclerView cards = issueCards(issues, 6);
        card(cards, 0).findViewById(R.id.ivIssueButton1).performClick();
        waitStored(600101);
        // An empty list gives nothing to download, and the wake lock taken for it must be
        // released; the settle gives that time.
        new Downloader(issues).AddIssues(new ArrayList<>(), 91001, true, true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        TestSupport.settle(300);
        assertFalse(lock.isHeld());

        // Stopping the server makes the next add's requests fail.
        standIn.server.stop();
        card(cards, 1).findViewById(R.id.ivIssueButton1).performClick();
        PowerManager.WakeLock failed = ShadowPowerManager.getLatestWakeLock();
        TestSupport.settle(500);
        // Half a second after the failure, the lock is still held.
        assertTrue(failed.isHeld());
        // Advancing the main looper 11 minutes releases it, so after a failure the lock is freed
        // by a timed release rather than at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertFalse(failed.isHeld());
    }

    @Test
    public void rangeAndIssueNumberPassANonNumericIssueAndTheNumberPromptAsksAfresh() throws Exception {
        // Volume 91015 lists three issues, one with a number that is not numeric. The range 1 to 1
        // and number 2 must still reach issues 601502 and 601503.
        ListAllIssuesMain issues = openWebVolume(91015);
        issueCards(issues, 3);
        addRange(issues, "1", "1");
        waitStored(601502);
        addIssueNumber(issues, "2");
        waitStored(601503);
        shadowOf(issues).clickMenuItem(R.id.menu_all_issues_add_issue);
        // Opening the number prompt again starts with an empty field, not the "2" typed before.
        assertEquals("", SearchJobTest.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                EditText.class).getText().toString());
    }

    @Test
    public void previewClosedBeforeAnAnswerWithoutResults() throws Exception {
        ListAllIssuesMain issues = openWebVolume(91001);
        IssueInfoPreviewFragment preview = new IssueInfoPreviewFragment();
        Bundle args = new Bundle();
        // 699999 is an issue id the server does not know.
        args.putInt("id", 699999);
        preview.setArguments(args);
        preview.show(issues.getSupportFragmentManager(), "issue_preview");
        issues.getSupportFragmentManager().executePendingTransactions();
        // Dismissed before any answer arrives, so the late answer must not take the activity down.
        preview.dismiss();
        issues.getSupportFragmentManager().executePendingTransactions();
        TestSupport.settle(1000);
        assertFalse(issues.isFinishing());
    }

    /** Menu "add range": fills both ends and taps add; the dialog stays open. */
    private static Dialog addRange(ListAllIssuesMain issues, String from, String to) {
        // The latest dialog is the one this menu click opened. It is returned so a test can change
        // the fields and tap add again.
        shadowOf(issues).clickMenuItem(R.id.menu_all_issues_add_range);
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.select_range_txt_from)).setText(from);
        ((EditText) range.findViewById(R.id.select_range_txt_to)).setText(to);
        range.findViewById(R.id.select_range_btn_add).performClick();
        return range;
    }

    /** Menu "add issue #": enters the number and taps Add. */
    private static void addIssueNumber(ListAllIssuesMain issues, String number) {
        shadowOf(issues).clickMenuItem(R.id.menu_all_issues_add_issue);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SearchJobTest.findView(dialog.getWindow().getDecorView(), EditText.class).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
