/*
 * Hosts a bed's detail page by copying the intent extras into a new MyPlantMainFragment placed in
 * the container. It also sets a static flag while the activity is visible.
 */
package com.brinebex.gardroid.mygarden.bed.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.fragment.MyPlantMainFragment;

/**
 * A bed's page: its plants in the list of MyPlantMainFragment, which shows BedFragment for the
 * extras bedId and bedName.
 */
public class BedActivity extends BaseActivity {

    /**
     * True between start and stop.
     */
    public static boolean isRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed);
        setupToolbar(findViewById(R.id.toolbar));

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // replacing it would drop its state.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // A missing bedId becomes 0 and a missing bedName null.
            arguments.putLong("bedId", getIntent().getLongExtra("bedId", 0));
            arguments.putString("bedName", getIntent().getStringExtra("bedName"));
            Fragment fragment = new MyPlantMainFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "MyPlantMainFragment")
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // One static flag serves every instance, so any instance stopping clears it.
        isRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning = false;
    }
}
