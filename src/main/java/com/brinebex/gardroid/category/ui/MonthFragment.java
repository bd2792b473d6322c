/*
 * Month page that observes the plant list the repository returns for this page's position.
 */
package com.brinebex.gardroid.category.ui;

import java.util.Observer;

public class MonthFragment extends CategoryPagerFragment implements Observer {

    @Override
    public void bindViewModel() {
        viewModel.getPlantsForMonth(fragmentPosition).observe(this, this::showPlants);
    }
}
