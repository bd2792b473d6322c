/*
 * Shows the edit screen with its toolbar. On a first start only, it puts an EditMyPlantFragment
 * into the container, with all of the intent's extras as arguments.
 */
package com.brinebex.gardroid.mygarden.plant.edit;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BaseActivity;

/**
 * Hosts {@link EditMyPlantFragment}; the "myPlantId" extra becomes its argument.
 */
public class EditMyPlantActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_plant);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        // After recreation the fragment manager restores the fragment itself, and adding another
        // would leave two.
        if (savedInstanceState == null) {
            EditMyPlantFragment fragment = new EditMyPlantFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, "EditMyPlantFragment")
                    .commit();
        }
    }
}
