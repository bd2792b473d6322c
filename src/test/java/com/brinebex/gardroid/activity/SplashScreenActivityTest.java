package com.brinebex.gardroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherLoadsTheCatalogueAndOpensHomeWithASaying() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView saying = activity.findViewById(R.id.txt_home_saying);
        assertTrue(saying.getText().length() > 0);
    }
}
