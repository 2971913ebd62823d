/*
 * Checks startup. AppLauncher.launch must create the ComicBooksCollector folders and a .nomedia
 * file under external storage, and return MainActivity. MainActivity's volume list must show the
 * stored volumes sorted by name, or show its empty-state text, and must pick up volumes saved
 * while the activity was stopped. saveVolume is the seeding helper other tests call. A last test
 * checks that a pull-list update with nothing active releases its wake lock.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.databinding.DataBindingUtil;

import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Helpers.Downloader;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.databinding.VolumeCardConstraintBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

/**
 * Job 1: the launcher makes the app's folders and opens MainActivity, which lists the stored
 * collection, or says that it is empty, and shows volumes added meanwhile on return.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * Builds a minimal volume with a fixed start year, publisher and an empty thumbnail URL, and
     * stores it through SaveHelper; callers then read the saved entity's id from the returned
     * object.
     */
    static Volume saveVolume(String name) {
        Volume volume = new Volume();
        volume.setVolumeName(name);
        volume.setStartYear("2011");
        volume.setPublisher("Bramblegate Press");
        volume.setCoverThumbUrl("");
        new SaveHelper(RuntimeEnvironment.getApplication()).saveEntity(volume);
        return volume;
    }

    @Test
    public void launcherOpensMainWithTheStoredVolumes() throws Exception {
        // The names are saved out of alphabetical order, so the first card can prove the sorting.
        saveVolume("Lantern Street");
        saveVolume("Clockwork Marmalade");

        Activity main = AppLauncher.launch();

        File folder = new File(Environment.getExternalStorageDirectory(), "ComicBooksCollector");
        assertTrue(new File(folder, "cache").isDirectory());
        assertTrue(new File(folder, "covers").isDirectory());
        assertTrue(new File(folder, "export").isDirectory());
        // .nomedia must be a plain file, while the other three entries must be directories.
        assertTrue(new File(folder, ".nomedia").isFile());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_volumes_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.tvNoVolumes).getVisibility());
        // sorted by name
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children exist only after the measure and layout above; the first child's binding must
        // show the alphabetically first name, "Clockwork Marmalade".
        VolumeCardConstraintBinding first = DataBindingUtil.getBinding(list.getChildAt(0));
        assertEquals("Clockwork Marmalade", first.tvVolumeName.getText().toString());
    }

    @Test
    public void emptyCollectionSaysSoAndAddsShowOnReturn() throws Exception {
        // The controller is kept so the same activity can be paused, stopped and restarted later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_volumes_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoVolumes).getVisibility());

        // The volume is saved while MainActivity is stopped; after restart and resume, the same
        // adapter must count it.
        controller.pause().stop();
        saveVolume("Lantern Street");
        controller.restart().resume();

        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pullListUpdateWithNoActiveVolumeFreesTheWakeLock() {
        new Downloader(RuntimeEnvironment.getApplication()).updatePullListVolumes();
        // With no active volume, the update has nothing to fetch, yet the wake lock it created
        // must be released; getLatestWakeLock returns the last one created.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
