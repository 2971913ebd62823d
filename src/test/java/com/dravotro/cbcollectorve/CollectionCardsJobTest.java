package com.dravotro.cbcollectorve;

import static com.dravotro.cbcollectorve.VolumeScreenJobTest.find;
import static com.dravotro.cbcollectorve.VolumeScreenJobTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;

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
 * tags, and its card.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionCardsJobTest {

    @Test
    public void starTogglesFavoriteAndDeleteRemovesTheVolume() throws Exception {
        StartJobTest.saveVolume("Clockwork Marmalade");
        Volume volume = VolumeScreenJobTest.storeLanternStreet();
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
        VolumeScreenJobTest.layout(main);
        VolumeCardConstraintBinding card = DataBindingUtil.getBinding(list.getChildAt(1));
        assertEquals("Lantern Street", card.tvVolumeName.getText().toString());

        card.ivVolumeFavorite.performClick();
        assertTrue(VolumeScreenJobTest.stored(volume).getFavorite());
        card.ivVolumeFavorite.performClick();
        assertFalse(VolumeScreenJobTest.stored(volume).getFavorite());

        card.ivVolumeMoreMenu.performClick();
        ListView popup = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == R.id.menu_volume_list_item_delete) {
                popup.performItemClick(null, i, i);
            }
        }
        VolumeScreenJobTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        session().clear();
        assertEquals(1, session().getVolumeDao().count());
        assertEquals(0, session().getIssueDao().count() + session().getIssueCoverDao().count() + session().getTagDao().count());
        VolumeScreenJobTest.layout(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(VolumeScreenJobTest.texts(list).contains("Lantern Street"));
    }
}
