/*
 * Soil page that observes the plant list the repository returns for this position.
 */
package com.brinebex.gardroid.category.ui;

public class SoilFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getPlantsForSoilType(fragmentPosition).observe(this, this::showPlants);
    }

}
