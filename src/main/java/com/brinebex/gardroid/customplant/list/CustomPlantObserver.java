/*
 * LiveData Observer that forwards each change to a CustomPlantsFragment handler. Type 0 expects
 * Resource values and any other type expects Event values; a value of the wrong class throws
 * ClassCastException on dispatch.
 */
package com.brinebex.gardroid.customplant.list;

import androidx.lifecycle.Observer;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.viewmodel.Event;

public final class CustomPlantObserver implements Observer {
    public final int type;
    public final CustomPlantsFragment fragment;

    public CustomPlantObserver(CustomPlantsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                CustomPlantsFragment.handlePlantResource(this.fragment, (Resource) value);
                return;
            default:
                CustomPlantsFragment.handleEventNotification(this.fragment, (Event) value);
                return;
        }
    }
}
