/*
 * Flower host: lists Constants.FLOWER_TYPE, passes keys under "flowerId", shows them in a
 * FlowerFragment and reads the stored flower position.
 */
package com.brinebex.gardroid.plant.main;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.plant.detail.FlowerFragment;
import com.brinebex.gardroid.plant.detail.PlantFragment;
import com.brinebex.gardroid.utils.Constants;

public class FlowerMainFragment extends AbstractPlantMainFragment {

    /**
     * Injecting in the constructor sets prefsUtil before onCreateView calls getSelectedPosition.
     */
    public FlowerMainFragment() {
        Injector.component().inject(this);
    }

    @Override
    protected int getPlantType() {
        return Constants.FLOWER_TYPE;
    }

    @Override
    protected String getPlantIdKey() {
        return "flowerId";
    }

    @Override
    protected PlantFragment createPlantFragment() {
        return new FlowerFragment();
    }

    @Override
    protected void showPlant(PlantFragment plantFragment, String plantKey) {
        ((FlowerFragment) plantFragment).onFlowerClick(plantKey);
    }

    @Override
    protected int getSelectedPosition() {
        return prefsUtil.getSelectedFlowerPosition();
    }
}
