/*
 * Herb host: lists Constants.HERB_TYPE, passes keys under "herbId", shows them in a HerbFragment
 * and reads the stored herb position.
 */
package com.brinebex.gardroid.plant.main;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.plant.detail.HerbFragment;
import com.brinebex.gardroid.plant.detail.PlantFragment;
import com.brinebex.gardroid.utils.Constants;

public class HerbMainFragment extends AbstractPlantMainFragment {

    /**
     * Injecting in the constructor sets prefsUtil before onCreateView calls getSelectedPosition.
     */
    public HerbMainFragment() {
        Injector.component().inject(this);
    }

    @Override
    protected int getPlantType() {
        return Constants.HERB_TYPE;
    }

    @Override
    protected String getPlantIdKey() {
        return "herbId";
    }

    @Override
    protected PlantFragment createPlantFragment() {
        return new HerbFragment();
    }

    @Override
    protected void showPlant(PlantFragment plantFragment, String plantKey) {
        ((HerbFragment) plantFragment).onHerbClick(plantKey);
    }

    @Override
    protected int getSelectedPosition() {
        return prefsUtil.getSelectedHerbPosition();
    }
}
