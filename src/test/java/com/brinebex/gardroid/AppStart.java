/*
 * Walks the app's screens without user input. The first intent comes from the package manager's
 * launch intent. Each pass builds that activity, lets the main looper run, prints its texts and
 * writes a picture, then takes the next activity the screen started. The walk ends when no
 * activity was started, or after ten screens.
 */
package com.brinebex.gardroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app under Robolectric from the launch intent of the
 * manifest's launcher, as Android does, follows each activity the app itself starts, and prints
 * every screen it reaches (activity, toolbar title, visible texts), with a PNG of it in
 * target/screens. It clicks nothing. Run only by its own command, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Null when the manifest declares no launcher activity, in which case the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // mkdirs also creates target if it is missing; an existing folder is fine.
        File screens = new File("target/screens");
        screens.mkdirs();
        // Capped at ten screens, so a screen that keeps restarting itself can't loop forever.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            // The class named by the intent's component is loaded by name and built with that same
            // intent, so its extras reach the activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            for (int i = 0; i < 50; i++) {
                // 50 steps of 200 ms give ten seconds of main-looper time for delayed work, such
                // as a splash delay, to run.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            }
            print(activity, new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // getNextStartedActivity removes the intent from the queue, so only the first activity
            // each screen started is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(Activity activity, File png) throws IOException {
        System.out.println("== Screen: " + activity.getClass().getName());
        // The title is printed only for AppCompat activities that have an action bar.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("   Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A decor view that was never laid out has no size and gets no picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   Picture: " + png.getPath());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the rest are listed in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
