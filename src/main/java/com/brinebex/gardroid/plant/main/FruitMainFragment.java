/*
 * Fruit host: lists Constants.FRUIT_TYPE, passes keys under "fruitId", shows them in a
 * FruitFragment and reads the stored fruit position.
 */
package com.brinebex.gardroid.plant.main;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.plant.detail.FruitFragment;
import com.brinebex.gardroid.plant.detail.PlantFragment;
import com.brinebex.gardroid.utils.Constants;

public class FruitMainFragment extends AbstractPlantMainFragment {

    /**
     * Injecting in the constructor sets prefsUtil before onCreateView calls getSelectedPosition.
     */
    public FruitMainFragment() {
        Injector.component().inject(this);
    }

    @Override
    protected int getPlantType() {
        return Constants.FRUIT_TYPE;
    }

    @Override
    protected String getPlantIdKey() {
        return "fruitId";
    }

    @Override
    protected PlantFragment createPlantFragment() {
        return new FruitFragment();
    }

    @Override
    protected void showPlant(PlantFragment plantFragment, String plantKey) {
        ((FruitFragment) plantFragment).onFruitClick(plantKey);
    }

    @Override
    protected int getSelectedPosition() {
        return prefsUtil.getSelectedFruitPosition();
    }
}
