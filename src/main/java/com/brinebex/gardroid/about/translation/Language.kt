/*
 * Two plain constants with no fields, so each carries only its name and ordinal.
 */
package com.brinebex.gardroid.about.translation

/**
 * The languages the app is translated into, each with its translators on the translation screen.
 */
enum class Language {
    FRENCH,
    GERMAN
}
