/*
 * Last-frost outside page that observes the shared result and then loads with the position shifted
 * down by 12, so position 12 is sent as 0 and earlier pages are sent as negative values.
 */
package com.brinebex.gardroid.category.ui;

public class LastFrostWeekOutsideFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getLastFrostOutsideWeekPlants().observe(this, this::showPlants);
        viewModel.loadPlantsForWeekLastFrostOutside(fragmentPosition - 12);
    }

}
