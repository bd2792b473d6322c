/*
 * Location page that observes the plant list the repository returns for this position.
 */
package com.brinebex.gardroid.category.ui;

public class LocationFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getPlantsForLocation(fragmentPosition).observe(this, this::showPlants);
    }
}
