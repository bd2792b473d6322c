/*
 * Forwards each LiveData change to one of four CustomPlantFragment handlers picked by the kind
 * fixed at construction, so one observer class can watch the plant, companion, foe and favourite
 * streams.
 */
package com.brinebex.gardroid.customplant.detail;

import androidx.lifecycle.Observer;

import com.brinebex.gardroid.model.Resource;

public final class CustomPlantFragmentObserver implements Observer {

    public final int kind;
    public final CustomPlantFragment fragment;

    public CustomPlantFragmentObserver(CustomPlantFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        CustomPlantFragment fragment = this.fragment;
        // The cast is unchecked, so the observed LiveData must emit Resource objects or this
        // throws ClassCastException.
        Resource resource = (Resource) value;
        switch (kind) {
            case 0:
                CustomPlantFragment.onCustomPlantChanged(fragment, resource);
                break;
            case 1:
                CustomPlantFragment.onCompanionsChanged(fragment, resource);
                break;
            case 2:
                CustomPlantFragment.onFoesChanged(fragment, resource);
                break;
            // Any kind other than 0, 1 or 2 is treated as the favourite stream.
            default:
                CustomPlantFragment.onFavouriteChanged(fragment, resource);
                break;

        }
    }
}
