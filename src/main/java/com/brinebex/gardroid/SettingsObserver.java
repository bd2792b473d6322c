/*
 * One shared Observable for the whole app. settingsChanged marks the object changed before it
 * notifies, because Observable skips notifyObservers while no change is marked.
 */
package com.brinebex.gardroid;

import java.util.Observable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells the screens that filter on the settings (added with addObserver) that a setting changed.
 */
@Singleton
public class SettingsObserver extends Observable {

    @Inject
    public SettingsObserver() {
    }

    public void settingsChanged() {
        setChanged();
        notifyObservers();
    }
}
