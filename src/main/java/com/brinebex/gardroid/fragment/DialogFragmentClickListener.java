/*
 * Forwards every view click to RestoreFragment.onBrowseItemClick, passing the clicked view and the
 * held DialogFragment cast to RestoreFragment, so the fragment given to the constructor must be a
 * RestoreFragment or the click throws ClassCastException.
 */
package com.brinebex.gardroid.fragment;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class DialogFragmentClickListener implements View.OnClickListener {
    public final int selector;
    public final DialogFragment fragment;

    public DialogFragmentClickListener(DialogFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // RestoreFragment's browse button is the only one built with this listener.
        RestoreFragment.onBrowseItemClick((RestoreFragment) this.fragment, view);
    }
}
