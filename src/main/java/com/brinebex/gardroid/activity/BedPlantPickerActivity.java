/*
 * Shows a ViewPager of picker tabs for the bed passed in. It opens on the tab last chosen and
 * stores each newly selected tab in PrefsUtil, so the next visit reopens that tab. Both pickers
 * call back into this activity, which returns the pick through setResult and finishes. The
 * injection in onCreate must run before the saved tab is read, because prefsUtil is null until
 * then.
 */
package com.brinebex.gardroid.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.viewpager.BedPlantTabAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerFragment;
import com.brinebex.gardroid.plant.picker.PlantPickerFragment;
import com.brinebex.gardroid.utils.PrefsUtil;

import javax.inject.Inject;

/**
 * Picks a plant for the bed of extra "bed": a user's plant returns result 100 with "myplant", a
 * catalogue plant result 200 with "plant".
 */
public class BedPlantPickerActivity extends BaseActivity implements
        MyPlantPickerFragment.OnMyPlantPickerListener, PlantPickerFragment.OnPlantPickerListener {

    @Inject
    PrefsUtil prefsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.component().inject(this);
        setContentView(R.layout.activity_bed_plant_picker);
        setupToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.select_plant);

        Bed bed = getIntent().getParcelableExtra("bed");
        ViewPager viewPager = findViewById(R.id.vpg_garden_plant);
        // The activity is passed three times, as the Context and as both picker listeners, so
        // every pick lands in the two click methods below.
        viewPager.setAdapter(new BedPlantTabAdapter(getSupportFragmentManager(), bed, this, this, this));
        viewPager.setCurrentItem(prefsUtil.getBedPlantPickerTab());
        // The listener is added after setCurrentItem, so restoring the saved tab does not write it
        // back. Only tabs the user selects later are stored.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                prefsUtil.applyBedPlantPickerTab(position);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_garden_plant);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onMyPlantClick(MyPlant myPlant) {
        Intent intent = new Intent();
        intent.putExtra("myplant", myPlant);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onPlantClick(Plant plant) {
        Intent intent = new Intent();
        intent.putExtra("plant", plant);
        setResult(200, intent);
        finish();
    }
}
