/*
 * Hosts EditBedFragment in the container and hands it the activity's "bedId" extra as its own
 * "bedId" argument.
 */
package com.brinebex.gardroid.mygarden.bed.edit;

import android.os.Bundle;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;

/**
 * Edits the bed of the extra bedId in EditBedFragment.
 */
public class EditBedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bed);
        setupToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.edit_bed);

        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment with its arguments, and replacing it again would drop that fragment's state.
        if (savedInstanceState == null) {
            EditBedFragment fragment = EditBedFragment.newInstance();
            Bundle arguments = new Bundle();
            // If the extra is missing, the fragment gets 0.
            arguments.putLong("bedId", getIntent().getLongExtra("bedId", 0));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "EditBedFragment")
                    .commit();
        }
    }
}
