/*
 * Vegetable host: lists Constants.VEGETABLE_TYPE, passes keys under "vegetableId", shows them in a
 * VegetableFragment and reads the stored vegetable position.
 */
package com.brinebex.gardroid.plant.main;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.VegetableFragment;
import com.brinebex.gardroid.plant.detail.PlantFragment;
import com.brinebex.gardroid.utils.Constants;

public class VegetableMainFragment extends AbstractPlantMainFragment {

    /**
     * Injecting in the constructor sets prefsUtil before onCreateView calls getSelectedPosition.
     */
    public VegetableMainFragment() {
        Injector.component().inject(this);
    }

    @Override
    protected int getPlantType() {
        return Constants.VEGETABLE_TYPE;
    }

    @Override
    protected String getPlantIdKey() {
        return "vegetableId";
    }

    @Override
    protected PlantFragment createPlantFragment() {
        return new VegetableFragment();
    }

    @Override
    protected void showPlant(PlantFragment plantFragment, String plantKey) {
        ((VegetableFragment) plantFragment).onVegetableClick(plantKey);
    }

    @Override
    protected int getSelectedPosition() {
        return prefsUtil.getSelectedVegetablePosition();
    }
}
