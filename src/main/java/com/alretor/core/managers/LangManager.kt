package com.alretor.core.managers

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

class LangManager(val context: Context) {

    /**
     * The saved language code, "en" until one is saved.
     */
    val lang: String
        get() = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE).getString(LANG, "en") ?: "en"

    /**
     * Returns a context whose resources use [lang], and makes it the default locale.
     */
    fun setLocale(): Context {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    @Suppress("DEPRECATION")
    fun getLocale(resources: Resources): Locale {
        return resources.configuration.locale
    }

    companion object Factory {
        const val LANGUAGE_ARABIC = "ar"
        private const val PREFS_FILENAME = "lang.prefs"
        private const val LANG = "lang"

        operator fun get(context: Context): LangManager {
            return LangManager(context)
        }
    }
}
