/*
 * Persists the auth token and the last-open timestamp in one private preferences file. A single
 * editor is created at construction and reused by every setter.
 */
package com.dorbeno.app.utils

import android.content.Context
import android.content.SharedPreferences

import com.dorbeno.android.core.extensions.orZero

/** Manage saved shared preferences */
class SharedPrefs(context: Context) {

    companion object {

        const val NAME = "com.dorbeno.app"

        const val PREF_TOKEN = "token"
        const val PREF_APP_LAST_OPENED_AT = "app_last_opened_at"
    }

    private val sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    private val sharedPreferencesEditor = sharedPreferences.edit()

    fun clearAll() {
        token = null
        // Setting token to null removes its key, so userAuthorized then returns false.
        appLastOpenedAt = null
    }

    fun userAuthorized(): Boolean {
        return !token.isNullOrEmpty()
    }

    /**
     * Reads never yield null, since a missing value reads as 0. This setter writes synchronously
     * with commit, while token writes are asynchronous through apply.
     */
    var appLastOpenedAt: Long?
        get() = sharedPreferences.getLong(PREF_APP_LAST_OPENED_AT, 0)
        set(value) {
            sharedPreferencesEditor.putLong(PREF_APP_LAST_OPENED_AT, value.orZero()).commit()
        }

    var token: String?
        get() = sharedPreferences.getString(PREF_TOKEN, null)
        set(value) {
            sharedPreferencesEditor
                    .putString(PREF_TOKEN, value)
                    .apply()
        }

}
