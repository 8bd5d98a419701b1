/*
 * Stores whether the tutorial was shown, in a private SharedPreferences file held in the companion
 * object. initialize must run first. Before that, the getter returns false.
 */
package co.vellezo

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager {
    companion object {
        val PREFS_FILENAME: String = "co.vellezo.prefs"

        @Volatile private var preferences: SharedPreferences? = null

        /**
         * Requires initialize with a non-null context first, because the !! throws when
         * preferences is still null.
         */
        @Synchronized fun isTutorialShown(shown: Boolean) {
            val editor = preferences!!.edit()
            editor.putBoolean("isTutorialShown", shown)
            editor.apply()
        }

        @Synchronized
        fun isTutorialShown(): Boolean {
            return preferences?.getBoolean("isTutorialShown", false) ?: false
        }

        @JvmStatic
        @Synchronized
        fun initialize(context: Context?) {
            preferences = context?.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
        }
    }


}
