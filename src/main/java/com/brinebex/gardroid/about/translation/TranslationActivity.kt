/*
 * Shows a list of app translations and who translated them, under a collapsing toolbar. onCreate
 * inflates the layout, lets it draw behind a transparent status bar, sets up the toolbar and
 * header image, and then calls setupRecyclerView, which relies on binding already being assigned.
 * setupRecyclerView builds one Translation per language, using a localized name from string
 * resources and translators from getTranslators. It sorts these by that name and hands them to
 * TranslationAdapter.
 */
package com.brinebex.gardroid.about.translation

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinebex.gardroid.R
import com.brinebex.gardroid.activity.BaseActivity
import com.brinebex.gardroid.databinding.ActivityTranslationBinding
import com.brinebex.gardroid.databinding.CollapsingToolbarBinding

class TranslationActivity : BaseActivity() {
    private lateinit var binding: ActivityTranslationBinding
    private lateinit var toolbarBinding: CollapsingToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTranslationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //Ensure the layout stretches into the appBar
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // With a transparent status bar the header image shows through, instead of being
            // covered by the bar's own fill colour.
            window.statusBarColor = Color.TRANSPARENT
        }

        toolbarBinding = binding.collapsingToolbar
        setupToolbar(toolbarBinding.toolbar)
        toolbarBinding.imgCollapsingToolbar.setImageResource(R.drawable.languages)
        setupRecyclerView()
    }

    /**
     * Builds a new list on each call; a language with no case here gets an empty list, which the
     * adapter shows as empty text.
     */
    private fun getTranslators(language: Language) : List<String> {
        val translators = ArrayList<String>()
        when(language){
            Language.FRENCH -> {
                translators.add("Marin Lebrun")
                translators.add("Colette Vasseur")
                translators.add("Basile Ferrand")
            }
            Language.GERMAN -> {
                translators.add("Klaus Brenner")
            }
            else -> {}
        }
        return translators
    }


    fun setupRecyclerView(){
        binding.rclTranslations.layoutManager = LinearLayoutManager(this)
        binding.rclTranslations.hasFixedSize()

        var translations = arrayListOf<Translation>()
        translations.add(Translation(
            Language.FRENCH,
            getString(R.string.french),
            getTranslators(Language.FRENCH)))

        translations.add(Translation(
            Language.GERMAN,
            getString(R.string.german),
            getTranslators(Language.GERMAN)))

        // Sorts by the localized names from getString, so the row order can change with the device
        // language.
        translations.sort()
        binding.rclTranslations.adapter = TranslationAdapter(translations)
    }
}
