package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * Stand-in for Tencent's MMKV, a native key-value store: just the members that this app calls,
 * under the names that it calls them by, kept in SharedPreferences.
 */
class MMKV private constructor(private val prefs: SharedPreferences) {

    fun g(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun o(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun D(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun I(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = I(key, value)

    fun encode(key: String, value: String): Boolean = prefs.edit().putString(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)

    companion object {
        private var default: MMKV? = null

        fun initialize(context: Context) {
            default = MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
        }

        /** The default store, or null before initialize. */
        fun y(): MMKV? = default
    }
}
