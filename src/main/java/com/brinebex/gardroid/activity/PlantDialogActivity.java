/*
 * Hosts a single PlantPickerFragment in R.id.container under the tag "PlantPickerFragment" and
 * turns a pick into an activity result.
 */
package com.brinebex.gardroid.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.plant.picker.PlantPickerFragment;

/**
 * <h1>Activity that shows a {@link PlantPickerFragment} in a dialog style</h1>
 * The picked plant goes back to the caller with result code 100 under the extra "plant".
 */
public class PlantDialogActivity extends DialogActivity implements PlantPickerFragment.OnPlantPickerListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored picker does not keep its listener, so it is set again after recreation.
        PlantPickerFragment plantPickerFragment = (PlantPickerFragment) getSupportFragmentManager().findFragmentByTag("PlantPickerFragment");
        if (plantPickerFragment == null) {
            plantPickerFragment = PlantPickerFragment.newInstance(false, this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, plantPickerFragment, "PlantPickerFragment")
                    .commit();
        } else {
            plantPickerFragment.setListener(this);
        }
    }

    @Override
    public void onPlantClick(Plant plant) {
        Intent data = new Intent();
        data.putExtra("plant", plant);
        setResult(100, data);
        // finishAfterTransition lets a shared-element return transition run before the activity
        // closes. Without such a transition it behaves like finish().
        finishAfterTransition();
    }
}
