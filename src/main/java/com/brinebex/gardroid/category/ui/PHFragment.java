/*
 * pH page that observes the plant list the repository returns for this position.
 */
package com.brinebex.gardroid.category.ui;

public class PHFragment extends CategoryPagerFragment {

    @Override
    public void bindViewModel() {
        viewModel.getPlantsForPH(fragmentPosition).observe(this, this::showPlants);
    }
}
