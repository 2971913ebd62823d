/*
 * Stores volumes, issues, covers and tags through SaveHelper using small static builders. It then
 * clears the DAO session and reloads through VolumeDao, so the assertions read what the database
 * holds rather than cached objects. The builders link each child to its parent by copying the
 * parent's id into the child's foreign-key field, so a parent must be saved before any child is
 * built from it. Other test classes reuse session, saveIssue and saveTag, and volumes come from
 * StartJobTest.saveVolume.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.GreenFireEntity;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data layer every job rests on (jobs 1 and 7-13): entities stored through SaveHelper get a
 * push-key id and come back through the Volume and Issue relations; deleting a volume removes it
 * with its issues, covers and tags.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Fetches the session from the application on every call rather than keeping it, so a test
     * always sees whatever session the application currently returns.
     */
    static DaoSession session() {
        return ((ComicBookCollectorApplication) RuntimeEnvironment.getApplication()).getDaoSession();
    }

    /**
     * Saves through a fresh SaveHelper and returns the same object, which by then carries the id
     * saveEntity assigned; callers read that id to link children.
     */
    static <T extends GreenFireEntity> T save(T entity) {
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(entity);
        return entity;
    }

    /**
     * Builds an issue named "Issue " plus its number (number "2" gives "Issue 2"), tied to the
     * volume by its id, so the volume must already be saved.
     */
    static Issue saveIssue(Volume volume, String number, boolean own) {
        Issue issue = new Issue();
        issue.setVolumeDbId(volume.getId());
        issue.setNumber(number);
        issue.setName("Issue " + number);
        issue.setOwn(own);
        return save(issue);
    }

    static Tag saveTag(String name, Volume volume, Issue issue) {
        Tag tag = new Tag();
        tag.setName(name);
        tag.setVolumeDbId(volume.getId());
        // A null issue makes a volume-level tag; a non-null one ties the tag to that issue as well
        // as to its volume.
        tag.setIssueDbId(issue == null ? null : issue.getId());
        return save(tag);
    }

    static IssueCover saveCover(Issue issue, String url) {
        IssueCover cover = new IssueCover();
        cover.setIssueDbId(issue.getId());
        cover.setCoverURL(url);
        return save(cover);
    }

    @Test
    public void storedEntitiesComeBackThroughTheRelations() {
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        // Issues are saved out of order (2, 1, 3), so the expected list order 1, 2, 3 cannot come
        // from insertion order.
        Issue second = saveIssue(volume, "2", true);
        Issue first = saveIssue(volume, "1", false);
        saveIssue(volume, "3", true);
        saveCover(first, "http://covers.example/1.jpg");
        saveTag("noir", volume, null);
        saveTag("signed", volume, first);
        // A generated id is 20 characters long.
        assertEquals(20, volume.getId().length());
        assertNotEquals(first.getId(), second.getId());

        // Clearing the session drops cached entities, so the load below and its relations come
        // from the stored rows.
        session().clear();
        Volume stored = session().getVolumeDao().load(volume.getId());
        List<String> numbers = new ArrayList<>();
        for (Issue issue : stored.getIssues()) {
            numbers.add(issue.getNumber());
        }
        assertEquals(Arrays.asList("1", "2", "3"), numbers);
        // Both tags count for the volume, the volume-level one and the issue-level one, because
        // each carries the volume id.
        assertEquals(2, stored.getTags().size());
        // Two of the three issues were saved as owned, numbers 2 and 3.
        assertEquals(2L, (long) stored.getOwnedIssuesCount());
        Issue storedFirst = stored.getIssues().get(0);
        assertEquals("signed", storedFirst.getTags().get(0).getName());
        // The volume-only tag "noir" must not appear among the issue's tags, so the issue lists
        // exactly one.
        assertEquals(1, storedFirst.getTags().size());
        assertEquals("http://covers.example/1.jpg", storedFirst.getCovers().get(0).getCoverURL());
        assertEquals("Lantern Street", storedFirst.getParentVolume().getVolumeName());
    }

    @Test
    public void deletingAVolumeRemovesItsIssuesCoversAndTags() {
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        Issue issue = saveIssue(volume, "1", true);
        saveCover(issue, "http://covers.example/1.jpg");
        saveTag("noir", volume, null);
        saveTag("signed", volume, issue);
        // A second volume with its own issue and tag must survive, which shows the delete reaches
        // only rows linked to the deleted volume.
        Volume other = StartJobTest.saveVolume("Clockwork Marmalade");
        saveIssue(other, "1", true);
        saveTag("keep", other, null);

        new SaveHelper(RuntimeEnvironment.getApplication()).deleteEntity(volume);

        DaoSession session = session();
        assertNull(session.getVolumeDao().load(volume.getId()));
        // One volume, one issue and one tag remain, all belonging to the second volume; the only
        // cover belonged to the deleted volume's issue.
        assertEquals(1, session.getVolumeDao().count());
        assertEquals(1, session.getIssueDao().count());
        assertEquals(0, session.getIssueCoverDao().count());
        assertEquals("keep", session.getTagDao().loadAll().get(0).getName());
        assertEquals(1, session.getTagDao().count());
    }
}
