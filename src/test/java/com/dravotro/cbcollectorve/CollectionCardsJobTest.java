/*
 * Builds a collection of four volumes, attaches a cover and a tag to a stored issue, opens
 * MainActivity and works on the cards through their data bindings. MainActivity lists volumes by
 * name, so the cards run Aardvark Tales, Clockwork Marmalade, Lantern Street, Zeppelin Skies. The
 * deletes remove the first and third cards, which leaves two.
 */
package com.dravotro.cbcollectorve;

import static com.dravotro.cbcollectorve.VolumeScreenJobTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.VolumeCardConstraintBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11 without the web: on MainActivity a volume card's star toggles and saves the favorite
 * flag, and its "more" popup "delete", confirmed, removes the volume with its issues, covers and
 * tags, and its card, also after an earlier card was deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionCardsJobTest {

    /** The shown card of the named volume. */
    static VolumeCardConstraintBinding card(RecyclerView list, String name) {
        // Lays out the activity first so the RecyclerView has child views. Only attached children
        // are searched, and a name with no card fails the test.
        VolumeScreenJobTest.layout((android.app.Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            VolumeCardConstraintBinding card = DataBindingUtil.getBinding(list.getChildAt(i));
            if (card.tvVolumeName.getText().toString().equals(name)) {
                return card;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** Confirms "delete" in the card's popup. */
    static void delete(VolumeCardConstraintBinding card) {
        WebVolumeJobTest.popup(card.ivVolumeMoreMenu, R.id.menu_volume_list_item_delete);
        // The positive button of the newest dialog is the confirmation.
        VolumeScreenJobTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void starTogglesFavoriteAndDeleteRemovesTheVolume() throws Exception {
        StartJobTest.saveVolume("Aardvark Tales");
        StartJobTest.saveVolume("Clockwork Marmalade");
        Volume volume = VolumeScreenJobTest.storeLanternStreet();
        StartJobTest.saveVolume("Zeppelin Skies");
        // The cover and tag are tied to the first stored issue, and the tag also to Lantern
        // Street's volume id.
        Issue issue = session().getIssueDao().loadAll().get(0);
        SaveHelper saveHelper = new SaveHelper(RuntimeEnvironment.getApplication());
        IssueCover cover = new IssueCover();
        cover.setIssueDbId(issue.getId());
        saveHelper.saveEntity(cover);
        Tag tag = new Tag();
        tag.setVolumeDbId(volume.getId());
        tag.setIssueDbId(issue.getId());
        tag.setName("Signed");
        saveHelper.saveEntity(tag);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_volumes_recycler_view);
        // This binding is taken before any delete and is reused after the Aardvark Tales card is
        // gone.
        VolumeCardConstraintBinding card = card(list, "Lantern Street");

        // Two clicks: the first sets favorite to true, the second sets it back to false, each
        // checked through VolumeScreenJobTest.stored.
        card.ivVolumeFavorite.performClick();
        assertTrue(VolumeScreenJobTest.stored(volume).getFavorite());
        card.ivVolumeFavorite.performClick();
        assertFalse(VolumeScreenJobTest.stored(volume).getFavorite());

        // after an earlier card's delete, a later card's delete removes that card, not the next
        delete(card(list, "Aardvark Tales"));
        delete(card);

        // Clears the session's identity scope so no cached entity is reused; the counts below are
        // then read from the tables.
        session().clear();
        // Four saved minus two deleted leaves 2; a sum of 0 means no issue, cover or tag row
        // remains.
        assertEquals(2, session().getVolumeDao().count());
        assertEquals(0, session().getIssueDao().count() + session().getIssueCoverDao().count() + session().getTagDao().count());
        VolumeScreenJobTest.layout(main);
        // After a fresh layout, the adapter holds the same 2 volumes.
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = VolumeScreenJobTest.texts(list);
        assertTrue(shown, shown.contains("Zeppelin Skies") && !shown.contains("Lantern Street"));
    }
}
