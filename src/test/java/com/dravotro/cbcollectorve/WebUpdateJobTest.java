/*
 * Robolectric tests that write volumes and issues straight into the app's database through
 * SaveHelper. Each test then starts MainActivity or IssueInfo and triggers an update from a card
 * popup or the options menu. The update runs in the background, so each test polls the database
 * with TestSupport.waitUntil, or waits for the toast shown at the end, before it asserts. Reads go
 * through the DaoSession from WebVolumeJobTest.dao(). clear() is called before a reload so the
 * query returns the rows the update wrote, not entity objects the session already holds.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 11 "update" from a collection card's popup (the volume refreshed from the stand-in, keeping
 * its favorite and active flags, and, with pullList on and the title active, its newer issues
 * added) and job 9 "update" of IssueInfo (the refreshed issue saved)
 * with its covers list re-downloaded from the issue page (ListWebCovers).
 */
@RunWith(RobolectricTestRunner.class)
public class WebUpdateJobTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Saves a volume with 3 issues counted and marked active. storeIssue and issuesOf read getId()
     * of the returned object, so they rely on saveEntity having given it its database id.
     */
    private static Volume storeVolume(int volumeId, String name) {
        Volume volume = new Volume();
        volume.setVolumeId(volumeId);
        volume.setVolumeName(name);
        volume.setIssuesCount(3);
        volume.setActive(true);
        volume.setCoverThumbUrl("");
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(volume);
        return volume;
    }

    /**
     * The issue points at its volume twice, by the database id and by the web volume id. The name
     * "Old name" and own set to true let a test see which fields an update replaces and which it
     * keeps.
     */
    private static Issue storeIssue(Volume volume, int issueId, String number) {
        Issue issue = new Issue();
        issue.setVolumeDbId(volume.getId());
        issue.setVolumeId(volume.getVolumeId());
        issue.setIssueId(issueId);
        issue.setNumber(number);
        issue.setName("Old name");
        issue.setOwn(true);
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(issue);
        return issue;
    }

    /**
     * Ordered by web issue id, so for Lantern St the stored issues 600101 to 600103 come first and
     * added issues with higher ids follow; index 3 is then the first added issue.
     */
    private static List<Issue> issuesOf(Volume volume) {
        return WebVolumeJobTest.dao().getIssueDao().queryBuilder()
                .where(IssueDao.Properties.VolumeDbId.eq(volume.getId())).orderAsc(IssueDao.Properties.IssueId).list();
    }

    /** "Lantern St" (91001) with issues 1 to 3 stored and the pullList setting on. */
    private static Volume storeLanternSt(boolean favorite, boolean active) {
        // commit() writes the preference at once, before the activity under test is built and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pullList", true).commit();
        Volume lantern = storeVolume(91001, "Lantern St");
        lantern.setFavorite(favorite);
        // Overrides the active flag that storeVolume set; the second saveEntity writes both flags
        // to the row already saved.
        lantern.setActive(active);
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(lantern);
        for (int i = 1; i <= 3; i++) {
            // Web issue ids 600101 to 600103, with numbers "1" to "3".
            storeIssue(lantern, 600100 + i, String.valueOf(i));
        }
        return lantern;
    }

    @Test
    public void cardUpdateRefreshesTheVolumeAndAddsOnlyItsNewerIssues() throws Exception {
        Volume lantern = storeLanternSt(true, true);
        // A second volume with one issue, checked at the end to show that the update touched only
        // the card's own volume.
        Volume other = storeVolume(91013, "Clockwork Marmalade");
        storeIssue(other, 601350, "50");
        storeVolume(91099, "Aardvark Tales");

        // the first card deleted, "update" on the last card acts on that card's volume
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = SearchJobTest.volumeList(main);
        CollectionCardsJobTest.delete(CollectionCardsJobTest.card(list, "Aardvark Tales"));
        WebVolumeJobTest.popup(CollectionCardsJobTest.card(list, "Lantern St").ivVolumeMoreMenu,
                R.id.menu_volume_list_item_update);

        // The 3 stored issues plus the 3 newer ones, numbers 4 to 6, make 6.
        TestSupport.waitUntil("issues 4 to 6", () -> issuesOf(lantern).size() == 6);
        List<Issue> issues = issuesOf(lantern);
        assertEquals("6", issues.get(5).getNumber());
        // Index 3 is issue 4, the first one added: it goes on the pull list and, unlike the stored
        // ones, is not marked owned.
        assertTrue(issues.get(3).getPullList());
        assertFalse(issues.get(3).getOwn());
        WebVolumeJobTest.dao().clear();
        Volume refreshed = WebVolumeJobTest.dao().getVolumeDao().queryBuilder()
                .where(VolumeDao.Properties.VolumeId.eq(91001)).unique();
        // The stored name "Lantern St" and count 3 are replaced by the web values, while the
        // favorite and active flags set before the update stay true.
        assertEquals("Lantern Street", refreshed.getVolumeName());
        assertEquals(Integer.valueOf(6), refreshed.getIssuesCount());
        assertTrue(refreshed.getFavorite() && refreshed.getActive());
        assertEquals(1, issuesOf(other).size());
    }

    @Test
    public void updateKeepsANotActiveTitleOffThePullList() throws Exception {
        Volume lantern = storeLanternSt(false, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only one volume is stored here, so the first child is its card.
        View card = SearchJobTest.volumeList(main).getChildAt(0);
        WebVolumeJobTest.popup(card.findViewById(R.id.ivVolumeMoreMenu), R.id.menu_volume_list_item_update);
        // The toast marks the end of the update. The settle after it gives late writes time to
        // show, so a count still at 3 means nothing was added for an inactive title, even with
        // pullList on.
        TestSupport.waitUntil("update", () -> "Pull List updated".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle(500);
        assertEquals(3, issuesOf(lantern).size());
        WebVolumeJobTest.dao().clear();
        assertFalse(WebVolumeJobTest.dao().getVolumeDao().load(lantern.getId()).getActive());
    }

    @Test
    public void issueUpdateIsSavedAndCoversAreReDownloadedFromTheIssuePage() throws Exception {
        Volume lantern = storeVolume(91001, "Lantern Street");
        Issue issue = storeIssue(lantern, 600101, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueInfo.class)
                .putExtra(IssueInfo.ISSUE_ID, issue.getId());
        IssueInfo info = Robolectric.buildActivity(IssueInfo.class, intent).setup().get();

        shadowOf(info).clickMenuItem(R.id.menu_issue_update);
        TestSupport.waitUntil("update", () -> "Finished Update".equals(ShadowToast.getTextOfLatestToast()));
        WebVolumeJobTest.dao().clear();
        // The update replaced "Old name" and saved three covers for the issue.
        Issue saved = WebVolumeJobTest.stored(600101);
        assertEquals("First Light", saved.getName());
        assertTrue(saved.getDescription().contains("the night watch finds a door"));
        assertEquals(3, saved.getCovers().size());

        ((View) info.findViewById(R.id.covers_label).getParent()).performClick();
        ListWebCovers covers = Robolectric.buildActivity(ListWebCovers.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) covers.findViewById(R.id.list_issue_covers_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());

        // The first cover's id is kept so the wait below can tell re-downloaded rows from the old
        // ones: it wants three rows, none of which has this id.
        String oldCover = saved.getCovers().get(0).getId();
        shadowOf(covers).clickMenuItem(R.id.menu_redownload_covers);
        TestSupport.waitUntil("the page's 3 covers in place of the old ones", () -> {
            // Cleared on each poll so the reload reads the cover rows now stored rather than
            // entities the session already loaded.
            WebVolumeJobTest.dao().clear();
            List<IssueCover> now = WebVolumeJobTest.stored(600101).getCovers();
            return now.size() == 3 && now.stream().noneMatch(c -> c.getId().equals(oldCover));
        });
        TestSupport.settle(200);
        // The list on screen still shows three covers after the swap.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void updateComparesIssueNumbersAsNumbers() throws Exception {
        // Active but not favorite. A fourth issue, numbered "3.5" with id 600199, comes after 3
        // when numbers are compared as numbers.
        Volume lantern = storeLanternSt(false, true);
        storeIssue(lantern, 600199, "3.5");
        Volume other = storeVolume(91013, "Clockwork Marmalade");
        storeIssue(other, 601302, "2");
        // For this volume the highest stored number is 10 as a number but "2" as text, so a count
        // still at 2 after its update shows that numbers were compared as numbers.
        storeIssue(other, 601399, "10");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = SearchJobTest.volumeList(main);
        WebVolumeJobTest.popup(CollectionCardsJobTest.card(list, "Clockwork Marmalade").ivVolumeMoreMenu,
                R.id.menu_volume_list_item_update);
        WebVolumeJobTest.popup(CollectionCardsJobTest.card(list, "Lantern St").ivVolumeMoreMenu,
                R.id.menu_volume_list_item_update);
        // The stored 1, 2, 3 and 3.5 plus issues 4 to 6 make 7.
        TestSupport.waitUntil("issues 4 to 6 after 3.5", () -> issuesOf(lantern).size() == 7);
        // The Clockwork Marmalade update was started first but never waited on; the settle gives
        // it time to finish before its count is checked.
        TestSupport.settle(500);
        assertEquals(2, issuesOf(other).size());
    }
}
