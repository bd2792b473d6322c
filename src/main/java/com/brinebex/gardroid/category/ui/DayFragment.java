/*
 * Harvest-time page, where CategoryViewModel turns the position into a 20-day window.
 */
package com.brinebex.gardroid.category.ui;

public class DayFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getPlantBetweenHarvestDays(fragmentPosition).observe(this, this::showPlants);
    }
}
