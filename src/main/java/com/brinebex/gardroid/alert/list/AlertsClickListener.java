package com.brinebex.gardroid.alert.list;

import android.view.View;

/**
 * Click listener of the alerts list; kind 0 undoes a delete, any other kind opens alert creation.
 */
public final class AlertsClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. The undo action in AlertsFragment passes 0.
     */
    public final int kind;
    public final AlertsFragment fragment;

    public AlertsClickListener(AlertsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any value other than 0, negatives included, opens alert creation.
        switch (kind) {
            case 0:
                AlertsFragment.onUndoClick(fragment, view);
                return;
            default:
                AlertsFragment.onFabClick(fragment, view);
                return;
        }
    }
}
