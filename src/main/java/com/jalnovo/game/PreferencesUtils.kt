/*
 * Stores a single premium flag in the app's private SharedPreferences file, named after the
 * package and reopened on each access. Reads default to false, while savePremium defaults to true
 * and writes asynchronously through apply.
 */
package com.jalnovo.game

import android.content.Context
import android.content.SharedPreferences

class PreferencesUtils {

    companion object {

        private val KEY_IS_PREMIUM = "KEY_IS_PREMIUM"

        private val sharedPreferences: SharedPreferences
            get() {
                val prefs = App.instance.getSharedPreferences(
                        App.instance.packageName, Context.MODE_PRIVATE)
                return prefs
            }

        fun getIsPremium(): Boolean {
            return sharedPreferences.getBoolean(KEY_IS_PREMIUM, false)
        }

        fun savePremium(isPremium: Boolean = true) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(KEY_IS_PREMIUM, isPremium)
            editor.apply()
        }
    }
}
