/*
 * Binds each Translation to a list row that shows the language name and its translators joined
 * with commas. Rows read the given list by position, so its size and order set what the
 * RecyclerView shows.
 */
package com.brinebex.gardroid.about.translation

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brinebex.gardroid.databinding.ListItemTranslationBinding

class TranslationAdapter(val translations: List<Translation>) : RecyclerView.Adapter<TranslationAdapter.TranslationViewHolder>() {
    inner class TranslationViewHolder(binding: ListItemTranslationBinding) : RecyclerView.ViewHolder(binding.root) {
        private val language = binding.txtTranslationLanguage
        private val translators = binding.txtTranslationTranslators
        fun bind(translation: Translation){
            language.text = translation.language
            // For example, three translators appear as "A, B, C", and an empty list gives empty
            // text.
            translators.text = TextUtils.join(", ", translation.translators)
        }
    }

    override fun getItemCount(): Int {
        return translations.size
    }

    override fun onBindViewHolder(holder: TranslationViewHolder, position: Int) {
        holder.bind(translations[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TranslationViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = ListItemTranslationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TranslationViewHolder(binding)
    }


}
