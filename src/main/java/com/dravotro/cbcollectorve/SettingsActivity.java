package com.dravotro.cbcollectorve;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dravotro.cbcollectorve.Fragments.SettingsFragment;

/**
 * Hosts SettingsFragment, a framework PreferenceFragment that finishes this activity after its
 * actions.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Settings");
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
