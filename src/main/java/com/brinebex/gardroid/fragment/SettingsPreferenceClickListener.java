/*
 * Routes a preference click to one of two static SettingsFragment handlers, selected by the action
 * code given at construction.
 */
package com.brinebex.gardroid.fragment;

import androidx.preference.Preference;

public final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final int action;
    public final SettingsFragment fragment;

    public SettingsPreferenceClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The handler's boolean is returned unchanged, and the preference framework treats true as
        // the click being handled. Any action other than 0 uses the second handler.
        switch (action) {
            case 0:
                return SettingsFragment.handlePreferenceClickAction0(fragment, preference);
            case 1:
            default:
                return SettingsFragment.handlePreferenceClickAction1(fragment, preference);
        }
    }
}
