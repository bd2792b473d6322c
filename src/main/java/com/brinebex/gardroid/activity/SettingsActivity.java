/*
 * Sets up the toolbar with its up button through BaseActivity and adds a SettingsFragment under
 * the tag "SettingsFragment" only on a fresh start.
 */
package com.brinebex.gardroid.activity;

import android.os.Bundle;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.fragment.SettingsFragment;

/**
 * Hosts the settings screen below the toolbar.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar(findViewById(R.id.toolbar));

        // A recreated activity (theme switch) gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // replace rather than add leaves exactly one fragment in the container, even if
            // something is already there.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment(), "SettingsFragment")
                    .commit();
        }
    }
}
