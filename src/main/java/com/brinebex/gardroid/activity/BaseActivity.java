/*
 * Gives subclasses one toolbar setup and sends the toolbar's up arrow to back navigation, so up
 * and the system back key act alike.
 */
package com.brinebex.gardroid.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's activities; each sets its own toolbar as the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Sets the toolbar as the action bar with an up button that goes back.
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // getSupportActionBar is declared nullable, so the up button is enabled only when an
        // action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Up reaches here only when neither the activity nor a fragment took it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
