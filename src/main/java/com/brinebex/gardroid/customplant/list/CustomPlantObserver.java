package com.brinebex.gardroid.customplant.list;

import androidx.lifecycle.Observer;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.viewmodel.Event;

/**
 * Type 0 handles Resource updates of the list, and any other type handles notification events. The
 * type must match the LiveData being observed, or the cast fails.
 */
public final class CustomPlantObserver implements Observer {
    public final int type;
    public final CustomPlantsFragment fragment;

    public CustomPlantObserver(CustomPlantsFragment customPlantsFragment, int i) {
        this.type = i;
        this.fragment = customPlantsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                CustomPlantsFragment.handlePlantResource(this.fragment, (Resource) obj);
                return;
            default:
                CustomPlantsFragment.handleEventNotification(this.fragment, (Event) obj);
                return;
        }
    }
}
