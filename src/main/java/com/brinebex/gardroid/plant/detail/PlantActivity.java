/*
 * Hosts a single PlantFragment in R.id.container, choosing its class from which id extra the
 * launching intent carries. The whole extras bundle becomes the fragment's arguments, so each
 * fragment reads its own key from it. On recreation, the fragment manager already holds the
 * fragment, and the activity only looks it up again by tag. Back presses go to the fragment's
 * sliding panel first.
 */
package com.brinebex.gardroid.plant.detail;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.customplant.detail.CustomPlantFragment;
import com.brinebex.gardroid.fragment.VegetableFragment;

/**
 * Display the individual plant item in the PlantFragment matching its type.
 */


public class PlantActivity extends BaseActivity {

    private PlantFragment plantFragment;

    /* Show the given PlantFragment with the given arguments */
    private void showPlantFragment(PlantFragment plantFragment, Bundle arguments) {
        // Keeping the reference lets onBackPressed consult the fragment, and the tag is what
        // onCreate searches for after recreation.
        this.plantFragment = plantFragment;
        plantFragment.setArguments(arguments);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, plantFragment, "PlantFragment")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back navigation happens when there is no fragment or when closeSlidingPanel returns
        // true; a false result stops the press here.
        if (plantFragment == null || plantFragment.closeSlidingPanel()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vegetable);

        // From Lollipop on, the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        final Bundle extras = getIntent().getExtras();

        // The fragment is created only on a fresh start with extras; after recreation the manager
        // has already restored it.
        if (savedInstanceState == null && extras != null){
            plantFragment = (PlantFragment) getSupportFragmentManager().findFragmentByTag(
                    "PlantFragment");
            if (plantFragment == null) {
                // The first key that matches wins, so extras holding both "herbId" and "fruitId"
                // produce a HerbFragment; with none of these keys, no fragment is shown.
                if (extras.containsKey("vegetableId")) {
                    plantFragment = new VegetableFragment();
                } else if (extras.containsKey("herbId")) {
                    plantFragment = new HerbFragment();
                } else if (extras.containsKey("fruitId")) {
                    plantFragment = new FruitFragment();
                } else if (extras.containsKey("flowerId")) {
                    plantFragment = new FlowerFragment();
                } else if (extras.containsKey("customPlantId")) {
                    plantFragment = new CustomPlantFragment();
                }
            }

            if (plantFragment != null){
                showPlantFragment(plantFragment, extras);
            }
        } else {
            // This can be null if no fragment was ever added; onBackPressed allows for that.
            plantFragment = (PlantFragment) getSupportFragmentManager().findFragmentByTag(
                    "PlantFragment");
        }

    }
}
