/*
 * Hardiness-zone page that observes the list the repository returns for this position.
 */
package com.brinebex.gardroid.category.ui;

public class HardinessZoneFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getPlantsForHardinessZone(fragmentPosition).observe(this, this::showPlants);
    }
}
