/*
 * Static holder that gives code outside Dagger access to the AppComponent.
 */
package com.brinebex.gardroid.dagger;

/**
 * Holds the app's component, which the Application sets when it starts.
 */
public class Injector {

    private static AppComponent component;

    public static void setComponent(AppComponent appComponent) {
        component = appComponent;
    }

    public static AppComponent component() {
        // Null until setComponent runs.
        return component;
    }
}
