/*
 * Keeps every value in the SharedPreferences file "mmkv"; defaultMMKV returns null before
 * initialize, unlike MMKV, which throws.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * Stand-in for Tencent's MMKV, a native key-value store: just the members that this app calls,
 * kept in SharedPreferences.
 */
class MMKV private constructor(private val prefs: SharedPreferences) {

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: String): Boolean = prefs.edit().putString(key, value).commit()

    fun decodeString(key: String): String? = prefs.getString(key, null)

    companion object {
        private var default: MMKV? = null

        fun initialize(context: Context) {
            default = MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
        }

        /** The default store, or null before initialize. */
        fun defaultMMKV(): MMKV? = default
    }
}
