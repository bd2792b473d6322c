package com.brinebex.gardroid.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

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
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        // A recreated activity (theme switch) gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment(), "SettingsFragment")
                    .commit();
        }
    }
}
