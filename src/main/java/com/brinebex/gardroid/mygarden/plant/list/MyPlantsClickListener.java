/*
 * Routes a view click to one of two static handlers on MyPlantsFragment, chosen by the kind fixed
 * at construction, so one class can serve several views that share the same fragment.
 */
package com.brinebex.gardroid.mygarden.plant.list;

import android.view.View;

public final class MyPlantsClickListener implements View.OnClickListener {
    public final int kind;
    public final MyPlantsFragment fragment;

    public MyPlantsClickListener(MyPlantsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        final MyPlantsFragment fragment = this.fragment;
        // Only kind 0 reaches onPrimaryViewClick; every other value, including negatives, falls
        // through to onSecondaryViewClick.
        switch (kind) {
            case 0:
                MyPlantsFragment.onPrimaryViewClick(fragment, view);
                return;
            default:
                MyPlantsFragment.onSecondaryViewClick(fragment, view);
                return;
        }
    }
}
