/*
 * Builds the translation screen and checks that its list has two rows, with the first row showing
 * the language and its translators joined by commas.
 */
package com.brinebex.gardroid.about;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.about.translation.TranslationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with the plain Application class in place of the app's own, so the app's startup code does
 * not run for this screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslationActivityTest {

    @Test
    public void translationsAreListedByLanguageWithTheirTranslators() {
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        RecyclerView rclTranslations = activity.findViewById(R.id.rcl_translations);
        // Layout is needed before the rows exist as child views.
        rclTranslations.measure(0, 0);
        rclTranslations.layout(0, 0, 1080, 1920);

        assertEquals(2, rclTranslations.getAdapter().getItemCount());
        TextView language = rclTranslations.getChildAt(0).findViewById(R.id.txt_translation_language);
        TextView translators = rclTranslations.getChildAt(0).findViewById(R.id.txt_translation_translators);
        assertEquals("French", language.getText().toString());
        // The translators are expected in one text, separated by a comma and a space.
        assertEquals("Marin Lebrun, Colette Vasseur, Basile Ferrand", translators.getText().toString());
    }
}
