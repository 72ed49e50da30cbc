/*
 * Wraps one private SharedPreferences file named "preferences" in typed getters and setters. init
 * must run before any other call, because every accessor reads the lateinit field and would
 * otherwise throw UninitializedPropertyAccessException. Writes use apply, so they land in memory
 * at once and reach disk in the background.
 */
package com.beltevo.blackwallpapers.util

import android.content.Context
import android.content.SharedPreferences

object Preferences {
    private lateinit var preferences: SharedPreferences
    private const val prefFile = "preferences"
    const val appJustStarted = "AppJustStarted"
    private const val consentStatus = "ConsentStatus"

    fun init(context: Context) {
        preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    private fun getInt(key: String, defValue: Int = 0): Int {
        return preferences.getInt(key, defValue)
    }

    private fun setInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    fun setLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    // Functions for consent statuses
    fun setConsentStatus(value: Int) {
        setInt(consentStatus, value)
    }

    /**
     * Returns 0 when no consent status has been stored yet.
     */
    fun getConsentStatus(): Int {
        return getInt(consentStatus, 0)
    }

    /**
     * readInt and writeInt are public wrappers that let outside callers use the private int
     * accessors for any key.
     */
    fun readInt(key: String, defValue: Int = 0): Int = getInt(key, defValue)

    fun writeInt(key: String, value: Int) {
        setInt(key, value)
    }


}
