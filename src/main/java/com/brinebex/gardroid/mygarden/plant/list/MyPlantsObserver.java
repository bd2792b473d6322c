/*
 * Adapts LiveData observation to static handlers on MyPlantsFragment, so one Observer class can
 * serve four observed streams. The kind given at construction picks both the handler and the cast
 * applied to each emitted value.
 */
package com.brinebex.gardroid.mygarden.plant.list;

import androidx.lifecycle.Observer;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.viewmodel.Event;

import java.util.List;

public final class MyPlantsObserver implements Observer {
    public final int kind;
    public final MyPlantsFragment fragment;

    public MyPlantsObserver(MyPlantsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        final MyPlantsFragment fragment = this.fragment;
        // Kind 0 casts to Resource, 1 and 2 cast to Event for the message and action handlers, and
        // any other kind casts to List for sort options; a value of the wrong type for its kind
        // throws ClassCastException.
        switch (kind) {
            case 0:
                MyPlantsFragment.onMyPlantsResource(fragment, (Resource) obj);
                return;
            case 1:
                MyPlantsFragment.onMessageEvent(fragment, (Event) obj);
                return;
            case 2:
                MyPlantsFragment.onActionEvent(fragment, (Event) obj);
                return;
            default:
                MyPlantsFragment.onSortOptions(fragment, (List) obj);
                return;
        }
    }
}
