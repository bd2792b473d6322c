/*
 * Water page that observes the plant list the repository returns for this position.
 */
package com.brinebex.gardroid.category.ui;

public class WaterFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getPlantsForWaterNeed(fragmentPosition).observe(this, this::showPlants);
    }
}
