/*
 * At process start this builds the app-wide Dagger graph and stores it in Injector, then reads the
 * saved theme through that graph and applies it, and turns on local persistence for the Firebase
 * Realtime Database. The component must be stored before applyTheme runs, because the theme
 * preference comes from Injector.component().
 */
package com.brinebex.gardroid;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.database.FirebaseDatabase;
import com.brinebex.gardroid.dagger.AppModule;
import com.brinebex.gardroid.dagger.DaggerAppComponent;
import com.brinebex.gardroid.dagger.Injector;

/**
 * Builds the Dagger component, applies the saved theme and keeps the catalogue on the device so
 * the app starts without a network.
 */
public class GardroidApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Injector.setComponent(DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build());
        applyTheme(Injector.component().prefsUtil().getThemePreference());
        // Firebase accepts this setting only before the database instance is first used, so it
        // runs here at startup, ahead of any screen's queries.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    /**
     * 1 is light, 2 is dark, anything else follows the system (battery saver before Android 9),
     * as the settings screen applies it.
     */
    private void applyTheme(int themePref) {
        if (themePref == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (themePref == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
