/*
 * Exercises the splash screen, which fetches catalogue data and then opens the home screen. launch
 * swaps the activity's apiService for a proxy after create and before start, so later calls can
 * fail, be delayed or go through to the real service. Each case then reads which activity was
 * started, the stored tags or the error view.
 */
package com.brinebex.gardroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.model.service.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherLoadsTheCatalogueAndOpensHomeWithASaying() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher must be the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Ten seconds of main-looper time let the loading finish before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView saying = activity.findViewById(R.id.txt_home_saying);
        // The home screen must show a non-empty saying once its work has run.
        assertTrue(saying.getText().length() > 0);
    }

    @Test
    public void homeIsStartedOnceWhenTheSayingsArriveLast() {
        // Sayings answer two seconds after every other call, so home must wait for them and still
        // be started just once.
        SplashScreenActivity splash = launch(new Intent(), List.of(), List.of("fetchSayings"));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read returning null proves no second start was queued.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedCompanionAndFoeFetchesFallBackToTheLocalCatalogueAndStoreNoTags() {
        // Only the companion and foe fetches fail; everything else goes through to the real
        // service.
        SplashScreenActivity splash = launch(new Intent(), List.of("fetchCompanions", "fetchFoes"), List.of());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The failed categories are fetched again on the next start.
        assertEquals(0, splash.prefsUtil.getCompanionETag());
        assertEquals(0, splash.prefsUtil.getFoeETag());
    }

    @Test
    public void failedMetaAndCompanionsEndInTheTimeoutError() {
        // With the meta and companion fetches and the companion count all failing, nothing starts
        // and the error view shows the timeout message.
        SplashScreenActivity splash = launch(new Intent(),
                List.of("fetchMeta", "fetchCompanions", "countCompanions"), List.of());
        assertNull(shadowOf(splash).getNextStartedActivity());
        TextView error = splash.findViewById(R.id.txt_splash_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(splash.getString(R.string.timeout), error.getText().toString());
    }

    @Test
    public void favouritesNotificationOpensFavourites() {
        // The notification extra is carried on the launch intent; the intent the splash starts
        // must bring home up with favourites checked.
        SplashScreenActivity splash = launch(new Intent().putExtra("notification_favourites", 0), List.of(), List.of());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        assertEquals(R.id.nav_favourites, navigation.getCheckedItem().getItemId());
    }

    /**
     * Starts the splash from the launcher with the given extras. Its API service is the app's,
     * except that the calls named in failing answer onError on the main looper, as Firebase does,
     * and those named in late start two seconds late.
     */
    private static SplashScreenActivity launch(Intent extras, List<String> failing, List<String> late) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtras(extras);
        // Only create runs here, so the field exists and can be swapped before start; calls made
        // from start onward go through the proxy.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, launch).create();
        APIService service = controller.get().apiService;
        Handler main = new Handler(Looper.getMainLooper());
        controller.get().apiService = (APIService) Proxy.newProxyInstance(APIService.class.getClassLoader(),
                new Class<?>[]{APIService.class}, (proxy, method, args) -> {
                    if (failing.contains(method.getName())) {
                        // The callback is taken to be the first argument; its onError(Exception)
                        // is looked up on the parameter's declared type.
                        Method onError = method.getParameterTypes()[0].getMethod("onError", Exception.class);
                        // Posting the failure to the main looper makes it arrive later instead of
                        // inside the call.
                        main.post(() -> call(onError, args[0], new Exception("refused")));
                    } else if (late.contains(method.getName())) {
                        // Late calls reach the real service 2000 ms after they were made.
                        main.postDelayed(() -> call(method, service, args), 2000);
                    } else {
                        // Calls that are neither failing nor late go straight to the real service
                        // and return its result.
                        return method.invoke(service, args);
                    }
                    return null;
                });
        controller.start().postCreate(null).resume().visible();
        // 31 seconds covers the two-second delays, and the timeout case relies on it being long
        // enough for the splash's timeout to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        return controller.get();
    }

    private static void call(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            // Checked reflection errors are wrapped so the method can run inside the posted
            // lambdas.
            throw new RuntimeException(e);
        }
    }
}
