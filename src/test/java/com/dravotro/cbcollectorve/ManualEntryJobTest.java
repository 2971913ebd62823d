/*
 * Walks the manual path end to end through Robolectric. From MainActivity's add item it opens
 * AdvanceSearch, then VolumeUser, fills its bound fields, saves, and checks the DAO and
 * MainActivity's list. It then opens VolumeMain on the new volume's id and follows its
 * manual-issue item into IssueUser. It checks the stored issue and the volume screen's third page.
 * Each form is saved through the menu_issue_save item, after which its activity must be finishing.
 */
package com.dravotro.cbcollectorve;

import static com.dravotro.cbcollectorve.VolumeScreenJobTest.session;
import static com.dravotro.cbcollectorve.VolumeScreenJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.databinding.IssueUserConstraintBinding;
import com.dravotro.cbcollectorve.databinding.VolumeUserConstraintBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/**
 * Job 10, manual entry: the search screen's "manual volume" opens VolumeUser, whose saved volume
 * shows in the collection; the volume screen's "manual issue" opens IssueUser, whose saved issue
 * is stored under that volume and shows in its wish list.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualEntryJobTest {

    @Test
    public void manualVolumeThenManualIssue() throws Exception {
        // The controller is kept so the main screen can later be cycled through stop and restart.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_main_add));
        // Each started intent is handed to buildActivity, so the next screen receives exactly the
        // extras its caller put there.
        AdvanceSearch search = Robolectric.buildActivity(AdvanceSearch.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        search.onOptionsItemSelected(new RoboMenuItem(R.id.menu_manual_volume));
        Intent volumeForm = shadowOf(search).getNextStartedActivity();
        assertEquals(VolumeUser.class.getName(), volumeForm.getComponent().getClassName());

        VolumeUser volumeUser = Robolectric.buildActivity(VolumeUser.class, volumeForm).setup().get();
        VolumeUserConstraintBinding fields = DataBindingUtil.getBinding(content(volumeUser));
        fields.volumeInfoName.setText("Paper Moths");
        fields.volumeInfoPublisher.setText("Kitchen Table Comics");
        fields.volumeInfoStartYear.setText("2020");
        volumeUser.onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_save));
        assertTrue(volumeUser.isFinishing());
        // Clearing the session makes loadAll read the stored rows.
        session().clear();
        List<Volume> volumes = session().getVolumeDao().loadAll();
        // Exactly one volume exists, so the form saved once.
        assertEquals(1, volumes.size());
        Volume volume = volumes.get(0);
        assertEquals("Paper Moths Kitchen Table Comics 2020",
                volume.getVolumeName() + " " + volume.getPublisher() + " " + volume.getStartYear());
        // Cycles the main screen through pause, stop, restart and resume so its volume list is
        // rebuilt with the new volume.
        mainController.pause().stop().restart().resume();
        VolumeScreenJobTest.layout(main);
        assertTrue(texts(main.findViewById(R.id.list_volumes_recycler_view)).contains("Paper Moths"));

        ActivityController<VolumeMain> screenController = Robolectric.buildActivity(VolumeMain.class,
                new Intent().putExtra("volumeDbId", volume.getId())).setup();
        VolumeMain screen = screenController.get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_volume_manual_issue));
        // The started intent carries the volume id from VolumeMain, and the stored issue's
        // volumeDbId below shows IssueUser used it.
        IssueUser issueUser = Robolectric.buildActivity(IssueUser.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        IssueUserConstraintBinding issueFields = DataBindingUtil.getBinding(content(issueUser));
        issueFields.issueInfoNumber.setText("1");
        // On the issue form the volumeInfoName binding field holds the issue's name.
        issueFields.volumeInfoName.setText("Origami Wings");
        issueUser.onOptionsItemSelected(new RoboMenuItem(R.id.menu_issue_save));
        assertTrue(issueUser.isFinishing());
        session().clear();
        Issue issue = session().getIssueDao().loadAll().get(0);
        assertEquals("1 Origami Wings " + volume.getId(), issue.getNumber() + " " + issue.getName() + " " + issue.getVolumeDbId());
        // Pause and resume refresh the volume screen before its page at index 2, the wish list, is
        // read.
        screenController.pause().resume();
        assertTrue(texts(VolumeScreenJobTest.page(screen, 2)).contains("Origami Wings"));
    }

    /**
     * Returns the root view the activity inflated, from which its data binding is fetched.
     */
    static android.view.View content(android.app.Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
