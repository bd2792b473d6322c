/*
 * Builds the about screen, lays out its list and checks the row count, the version shown in the
 * last row, and which activities the first and fourth rows start.
 */
package com.brinebex.gardroid.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.BuildConfig;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.about.translation.TranslationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void rowsShowAndOpenTheirActions() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecyclerView rclAbout = activity.findViewById(R.id.rcl_about);
        // Without measure and layout the RecyclerView creates no child views; 1080×1920 is tall
        // enough for all five rows, so getChildAt(4) exists.
        rclAbout.measure(0, 0);
        rclAbout.layout(0, 0, 1080, 1920);

        assertEquals(5, rclAbout.getAdapter().getItemCount());
        // The fifth row's description must show the build's version name.
        TextView version = rclAbout.getChildAt(4).findViewById(R.id.txt_about_description);
        assertEquals(BuildConfig.VERSION_NAME, version.getText().toString());

        rclAbout.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent the click started; the first row starts an
        // ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        // The fourth row must open the translation list.
        rclAbout.getChildAt(3).performClick();
        assertEquals(TranslationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
