/*
 * Supplies the Application, the same object again as Context, and the default SharedPreferences,
 * each made once per component.
 */
package com.brinebex.gardroid.dagger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The application and what hangs off it.
 */
@Module
public class AppModule {

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        // This is the application context, so nothing that holds it keeps an activity alive.
        return application;
    }

    /**
     * The default preferences, which the settings screen writes too.
     */
    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        // Built from the application context, so every injection site shares this one preferences
        // object.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
