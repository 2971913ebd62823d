/*
 * Exercises VolumeMain against a stored volume and a local Comic Vine server that the rule starts
 * for each test. storeLanternStreet seeds a volume whose issue JSON lists three issues, two of
 * them stored with opposite own and read flags, plus a Horror tag. page selects a tab and lays the
 * window out so RecyclerView children exist, and texts flattens the visible text for contains
 * checks. Dialog steps go through pick and press, which accept support or framework AlertDialogs
 * and then drain the main looper. The second test runs the menu in sequence, so each step depends
 * on the tags, issues and files the earlier steps left.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.bytecode.opencsv.CSVReader;

import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCoverDao;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.TagDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.IssueUserConstraintBinding;
import com.dravotro.cbcollectorve.databinding.VolumeInfoFragmentConstraintBinding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * Job 8, the volume screen: a stored volume's card opens VolumeMain, whose tabs show the overview
 * and the own, wish and available issues; favorite/active toggles and the menu (tags, share,
 * export to CSV, manual issue, delete) work on the stored data.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeScreenJobTest {

    /**
     * Before each test, the rule starts the Comic Vine server and points the app's settings at it;
     * after the test, it stops the server.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void cardOpensTabsAndTogglesAreSaved() throws Exception {
        Volume volume = storeLanternStreet();
        // Issue #4 is owned but absent from the volume's issue JSON, so the Own tab holds two
        // cards while Available still counts three.
        storeIssue(volume, 600104, "4", "Last Ember", true, false);
        Activity main = AppLauncher.launch();
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.list_volumes_recycler_view);
        // Layout gives the card list its children before the first card is clicked.
        layout(main);
        cards.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VolumeMain.class.getName(), open.getComponent().getClassName());
        VolumeMain screen = Robolectric.buildActivity(VolumeMain.class, open).setup().get();

        String overview = texts(page(screen, 0));
        assertTrue(overview, overview.contains("Bramblegate Press") && overview.contains("2011"));
        assertTrue(overview, overview.contains("#2") && overview.contains("Horror"));
        String own = texts(page(screen, 1));
        // The Own tab lists owned #2 but not #1, and the Wish tab shows the reverse.
        assertTrue(own, own.contains("The Wick Burns Low") && !own.contains("First Light"));
        String wish = texts(page(screen, 2));
        assertTrue(wish, wish.contains("First Light") && !wish.contains("The Wick Burns Low"));
        View available = page(screen, 3);
        // Available lists all three issues from the stored JSON, including #3, which has no stored
        // row.
        assertEquals(3, ((RecyclerView) available.findViewById(R.id.list_issues_recycler_view)).getAdapter().getItemCount());
        assertTrue(texts(available).contains("Smoke Over the Rooftops"));

        VolumeInfoFragmentConstraintBinding info = DataBindingUtil.getBinding(page(screen, 0));
        // Each toggle must write through to the database; stored() clears the cache so the check
        // reads the saved row.
        info.volumeInfoFavorite.performClick();
        assertTrue(stored(volume).getFavorite());
        info.volumeInfoActive.performClick();
        assertTrue(stored(volume).getActive());

        info.ivCover.performClick();
        Intent cover = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewCover.class.getName(), cover.getComponent().getClassName());
        // The cover intent carries the volume's cover URL, which storeLanternStreet pointed at the
        // server's covers path; the image must then load into ViewCover's first content child
        // within the wait.
        assertEquals(volume.getCoverUrl(), cover.getStringExtra("Cover URL"));
        ViewGroup content = (ViewGroup) Robolectric.buildActivity(ViewCover.class, cover).setup().get()
                .findViewById(android.R.id.content);
        TestSupport.waitUntil("full cover", () -> ((ImageView) content.getChildAt(0)).getDrawable() != null);

        ((RecyclerView) page(screen, 1).findViewById(R.id.list_issues_recycler_view)).getChildAt(0).performClick();
        // Clicking the first Own card opens IssueInfo, with the issue's database id passed as a
        // string extra.
        Intent issue = shadowOf(screen).getNextStartedActivity();
        assertEquals(IssueInfo.class.getName(), issue.getComponent().getClassName());
        assertEquals("The Wick Burns Low", session().getIssueDao().load(issue.getStringExtra("issueDbId")).getName());

        // un-owning two cards in a row in the Own tab drops both
        RecyclerView owned = (RecyclerView) page(screen, 1).findViewById(R.id.list_issues_recycler_view);
        // The second card view is held before the first click, because removing the first card
        // shifts child indexes; clicking the held view must still remove its own issue.
        View second = owned.getChildAt(1);
        owned.getChildAt(0).findViewById(R.id.ivIssueButton2).performClick();
        second.findViewById(R.id.ivIssueButton2).performClick();
        assertEquals(0, owned.getAdapter().getItemCount());
    }

    @Test
    public void menuTagsShareExportManualIssueAndDelete() throws Exception {
        Volume volume = storeLanternStreet();
        AppLauncher.launch(); // the splash makes the export folder
        // The volumeDbId extra carries the stored id, which is all VolumeMain needs to load the
        // volume.
        VolumeMain screen = Robolectric.buildActivity(VolumeMain.class,
                new Intent().putExtra("volumeDbId", volume.getId())).setup().get();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_tag));
        // Entry 0 of the tag menu leads to a dialog with a text field; its positive button adds
        // the typed tag.
        pick(ShadowDialog.getLatestDialog(), 0);
        Dialog add = ShadowDialog.getLatestDialog();
        find(add.getWindow().getDecorView(), EditText.class).setText("Noir");
        press(add, DialogInterface.BUTTON_POSITIVE);
        // volumeTags lists only volume-level tags sorted by name, so the expected order is fixed.
        assertEquals("[Horror, Noir]", volumeTags(volume).toString());
        assertEquals("Horror, Noir", ((TextView) page(screen, 0).findViewById(R.id.volume_info_tags)).getText().toString());
        Tag issueTag = new Tag(); // deleting the title tag Horror leaves an issue's tag Horror
        issueTag.setVolumeDbId(volume.getId());
        issueTag.setIssueDbId(session().getIssueDao().loadAll().get(0).getId());
        issueTag.setName("Horror");
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(issueTag);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_tag));
        pick(ShadowDialog.getLatestDialog(), 2);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Noir]", volumeTags(volume).toString());
        // Exactly one issue-level tag remains, so removing the volume's Horror left the issue's
        // Horror alone.
        assertEquals(1, session().getTagDao().queryBuilder().where(TagDao.Properties.IssueDbId.isNotNull()).count());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_tag)); // a second Noir, then one deleted
        pick(ShadowDialog.getLatestDialog(), 0);
        add = ShadowDialog.getLatestDialog();
        find(add.getWindow().getDecorView(), EditText.class).setText("Noir");
        press(add, DialogInterface.BUTTON_POSITIVE);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_tag));
        pick(ShadowDialog.getLatestDialog(), 2);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // With two Noir tags, entry 2 removes only one of them.
        assertEquals("[Noir]", volumeTags(volume).toString());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_tag));
        pick(ShadowDialog.getLatestDialog(), 1);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Entry 1 leaves no volume tags at all.
        assertEquals("[]", volumeTags(volume).toString());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_share));
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser intent does, so
        // the ACTION_SEND intent is read from there.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Lantern Street (2011)"));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_manual_issue));
        Intent manual = shadowOf(screen).getNextStartedActivity();
        assertEquals(IssueUser.class.getName(), manual.getComponent().getClassName());
        // The id is compared with a string extra, so the manual form receives the volume's
        // database id as a String.
        assertEquals(volume.getId(), manual.getStringExtra("volumeDbId"));
        // Issue #4 is saved through the form, so the export below must include it.
        addManualIssue(manual, "4");

        // a failed export is not reported as saved
        File export = new File(Environment.getExternalStorageDirectory(), "ComicBooksCollector/export");
        // File.delete succeeds on a directory only when it is empty; with the folder gone, the
        // export write fails and the toast must say so.
        assertTrue(export.delete());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_export_issues));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil("failure", () -> "The export file could not be written".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(export.mkdir());
        // reset clears the recorded toasts, so the next wait reacts only to a toast from the
        // second export.
        ShadowToast.reset();

        // export and delete see the issue added from this screen
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_export_issues));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil("export", () -> ShadowToast.getTextOfLatestToast() != null);
        // The file name is the volume id, an underscore and the volume name.
        File csv = new File(Environment.getExternalStorageDirectory(), "ComicBooksCollector/export/91001_Lantern Street.csv");
        List<String[]> rows = new CSVReader(new FileReader(csv)).readAll();
        // Row 0 comes before the issues, and rows 1 to 3 are #1, #2 and the manual #4, each with
        // eleven columns.
        assertEquals(4, rows.size());
        for (String[] row : rows) {
            assertEquals(11, row.length);
        }
        // issue_number, wish_list, own_it, read_it of #1 (wish, read) and #2 (owned, unread)
        assertEquals("1 true false true", rows.get(1)[3] + " " + rows.get(1)[6] + " " + rows.get(1)[7] + " " + rows.get(1)[10]);
        assertEquals("2 false true false", rows.get(2)[3] + " " + rows.get(2)[6] + " " + rows.get(2)[7] + " " + rows.get(2)[10]);
        assertEquals("4", rows.get(3)[3]);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_manual_issue));
        // Issue #5 is added after the export and is left for the delete step to remove.
        addManualIssue(shadowOf(screen).getNextStartedActivity(), "5");

        // an Available card added before its thumbnail arrives stores no covers under ""
        screen.getSupportActionBar().setSelectedNavigationItem(3);
        View decor = screen.getWindow().getDecorView(); // laid out without running the main looper
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ((RecyclerView) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.volume_pager + ":3").getView()
                .findViewById(R.id.list_issues_recycler_view)).getChildAt(2).findViewById(R.id.ivIssueButton1).performClick();
        // The third Available card (#3) is tapped before the looper runs, so its thumbnail has not
        // arrived; waitStored waits until issue 600103 is saved, and settle lets the remaining
        // work finish.
        WebVolumeJobTest.waitStored(600103);
        TestSupport.settle(500);
        assertEquals(0, session().getIssueCoverDao().queryBuilder().where(IssueCoverDao.Properties.IssueDbId.eq("")).count());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_info_delete));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the volume must also remove every issue, including the manual #4 and #5.
        assertNull(stored(volume));
        assertEquals(0, session().getIssueDao().count());
        assertTrue(screen.isFinishing());
    }

    /** Saves a hand-entered issue in the IssueUser form that the intent opens. */
    private static void addManualIssue(Intent form, String number) {
        // The form's binding comes from the view that ManualEntryJobTest.content returns; only the
        // number field is filled before the save action.
        IssueUser issueUser = Robolectric.buildActivity(IssueUser.class, form).setup().get();
        IssueUserConstraintBinding fields = DataBindingUtil.getBinding(ManualEntryJobTest.content(issueUser));
        fields.issueInfoNumber.setText(number);
        issueUser.onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_save));
    }

    /** Lantern Street: #1 on the wish list and read, #2 owned and unread, 3 web issues, tag Horror. */
    static Volume storeLanternStreet() {
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        volume.setVolumeId(91001);
        // The cover URL is the stored comicVineUrl with "/api/" replaced by "/covers/91001.png",
        // so it points at the server the rule configured.
        volume.setCoverUrl(RuntimeEnvironment.getApplication().getSharedPreferences("CBC_PrefsFile", 0)
                .getString("comicVineUrl", "").replace("/api/", "/covers/91001.png"));
        volume.setIssuesJSON("[{\"id\":600101,\"issue_number\":\"1\",\"name\":\"First Light\"},"
                + "{\"id\":600102,\"issue_number\":\"2\",\"name\":\"The Wick Burns Low\"},"
                + "{\"id\":600103,\"issue_number\":\"3\",\"name\":\"Smoke Over the Rooftops\"}]");
        SaveHelper saveHelper = new SaveHelper(RuntimeEnvironment.getApplication());
        saveHelper.saveEntity(volume);
        // #1 is unowned and read, #2 owned and unread, while #3 exists only in the JSON.
        storeIssue(volume, 600101, "1", "First Light", false, true);
        storeIssue(volume, 600102, "2", "The Wick Burns Low", true, false);
        // A tag with a volume id and no issue id is a volume-level tag, the kind volumeTags
        // counts.
        Tag tag = new Tag();
        tag.setVolumeDbId(volume.getId());
        tag.setName("Horror");
        saveHelper.saveEntity(tag);
        return volume;
    }

    /**
     * Stores one issue linked to the volume by both its database id and its Comic Vine volume id,
     * with an empty thumbnail URL and the given own and read flags.
     */
    static Issue storeIssue(Volume volume, Integer issueId, String number, String name, boolean own, boolean read) {
        Issue issue = new Issue();
        issue.setVolumeDbId(volume.getId());
        issue.setVolumeId(volume.getVolumeId());
        issue.setIssueId(issueId);
        issue.setNumber(number);
        issue.setName(name);
        issue.setCoverThumbUrl("");
        issue.setOwn(own);
        issue.setRead(read);
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(issue);
        return issue;
    }

    static DaoSession session() {
        return ((ComicBookCollectorApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /** The volume as stored, not the cached entity. */
    static Volume stored(Volume volume) {
        // clear() drops the cached entities, so load returns the row as stored, or null after a
        // delete.
        session().clear();
        return session().getVolumeDao().load(volume.getId());
    }

    private static List<String> volumeTags(Volume volume) {
        List<String> names = new java.util.ArrayList<>();
        // Only tags with a null issue id are taken, ordered by name.
        for (Tag tag : session().getTagDao().queryBuilder().where(TagDao.Properties.VolumeDbId.eq(volume.getId()),
                TagDao.Properties.IssueDbId.isNull()).orderAsc(TagDao.Properties.Name).list()) {
            names.add(tag.getName());
        }
        return names;
    }

    /** Selects a tab as the user does and returns its page, laid out. */
    static View page(VolumeMain screen, int tab) {
        // Selecting the action-bar tab switches the pager; layout then idles the looper and lays
        // the window out so the page's fragment view exists.
        screen.getSupportActionBar().setSelectedNavigationItem(tab);
        layout(screen);
        // Pager fragments are found under the "android:switcher:<pager id>:<position>" tag that
        // FragmentPagerAdapter assigns.
        return screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.volume_pager + ":" + tab).getView();
    }

    static void layout(Activity activity) {
        // Pending main-thread work runs first, then the whole window is measured and laid out at a
        // fixed 480 by 800, which RecyclerView needs before it creates child views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** All texts shown under a view, one per line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // isShown also checks the visibility of every ancestor, so text inside hidden containers
        // is skipped.
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and checks the root itself; it returns the first view of the
        // type, or null when none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps an entry of a list dialog (framework or support AlertDialog). */
    static void pick(Dialog dialog, int position) {
        // Support and framework dialogs are separate classes that both have getListView, so each
        // is cast on its own; any other dialog type makes the framework cast throw.
        ListView list = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        // performItemClick needs a row view, so the adapter builds one for the position, and the
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void press(Dialog dialog, int which) {
        (dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // As in pick, the looper is drained after the click so the button's handler work has run
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
