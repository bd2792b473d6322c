/*
 * AbstractVegetableFragment subclass whose constructor only fills its injected fields from the
 * dependency component.
 */
package com.brinebex.gardroid.fragment;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.plant.detail.AbstractVegetableFragment;

public class VegetableFragment extends AbstractVegetableFragment {
    /**
     * Default Constructor
     *
     */
    public VegetableFragment() {
        Injector.component().inject(this);
    }
}
