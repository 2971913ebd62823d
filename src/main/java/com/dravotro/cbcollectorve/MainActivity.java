package com.dravotro.cbcollectorve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Fragments.ListVolumesFragment;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.Helpers.Downloader;

import java.util.List;

/**
 * Main screen, started by SplashActivity: the stored collection as volume cards. Its menu opens
 * the web search (to add volumes) and the settings.
 */
public class MainActivity extends AppCompatActivity {

    private ListVolumesFragment listVolumesFragment;
    private VolumeDao volumeDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        volumeDao = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession().getVolumeDao();

        listVolumesFragment = new ListVolumesFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, listVolumesFragment).commit();

        // The weekly pull-list update: it runs itself only on a Wednesday with "autoUpdate" on.
        new Downloader(this).doPullListUpdate();
    }

    /**
     * Reloads the stored volumes, so volumes added on other screens show on return. An empty
     * collection shows the fragment's "no volumes" text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<Volume> volumes = volumeDao.queryBuilder().orderAsc(VolumeDao.Properties.VolumeName).list();
        listVolumesFragment.updateList(volumes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_main_add:
                startActivity(new Intent(this, AdvanceSearch.class));
                return true;
            case R.id.menu_main_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
