/*
 * Describes one translation and its translators, sorted by plain string comparison of the display
 * name.
 */
package com.brinebex.gardroid.about.translation

data class Translation(val languageKey: Language,
                       val language : String,
                       val translators: List<String>) : Comparable<Translation> {

    override fun compareTo(other: Translation) = language.compareTo(other.language)
}
