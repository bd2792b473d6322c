/*
 * Sun page where position 1 counts as full shade and every other position does not.
 */
package com.brinebex.gardroid.category.ui;

public class SunFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        boolean isFullShade = fragmentPosition == 1;
        viewModel.getPlantsForSun(isFullShade).observe(this, this::showPlants);
    }

}
