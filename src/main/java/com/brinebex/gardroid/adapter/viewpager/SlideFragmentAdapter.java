/*
 * Pages through a list of plants, with one slide fragment per position built from the plant at
 * that index.
 */
package com.brinebex.gardroid.adapter.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brinebex.gardroid.fragment.SlideFragment;
import com.brinebex.gardroid.model.pojo.Plant;

import java.util.List;

/**
 * One {@link SlideFragment} per plant.
 */
public class SlideFragmentAdapter extends FragmentStateAdapter {

    private final List<Plant> plants;

    public SlideFragmentAdapter(@NonNull Fragment fragment, List<Plant> plants) {
        super(fragment);
        this.plants = plants;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The list is kept as passed and is read on every call. A change to it must therefore be
        // followed by a notify call before the pager shows it.
        return SlideFragment.newInstance(plants.get(position));
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }
}
