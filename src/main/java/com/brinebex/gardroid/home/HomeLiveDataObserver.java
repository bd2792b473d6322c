/*
 * Adapts LiveData updates for AbstractHomeFragment: action 0 passes each plants resource to
 * deliverPlants, and action 1 or any other code passes it to deliverSaying.
 */
package com.brinebex.gardroid.home;

import androidx.lifecycle.Observer;

import com.brinebex.gardroid.model.Resource;

public final class HomeLiveDataObserver implements Observer {

    public final int action;
    public final AbstractHomeFragment fragment;

    public HomeLiveDataObserver(AbstractHomeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        // Each emitted value must be a Resource or null; a null value reaches the fragment's
        // setters, which ignore it.
        Resource resource = (Resource) o;
        switch (action) {
            case 0:
                AbstractHomeFragment.deliverPlants(fragment, resource);
                break;
            case 1:
            default:
                AbstractHomeFragment.deliverSaying(fragment, resource);
                break;
        }
    }
}
