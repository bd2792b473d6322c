/*
 * Hardiness page that observes the view model's shared hardiness list and then starts the load for
 * this position.
 */
package com.brinebex.gardroid.category.ui;

public class HardinessFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getHardinessPlants().observe(this, this::showPlants);
        viewModel.loadPlantsForHardiness(fragmentPosition);
    }
}
