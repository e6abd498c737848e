/*
 * Wraps Firebase Analytics in one process-wide object. initialize must run before log or
 * logWithName, because both read the lateinit firebaseAnalytics and would throw until it is set.
 * log copies String pairs into an Event's bundle and sends them under the event name; logWithName
 * first tags the current screen, but only when the activity is non-null.
 */
package com.dorbeno.app.analytics

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Utility class for Firebase Analytics.
 */
object Analytics {

    lateinit var firebaseAnalytics: FirebaseAnalytics

    class Event(val eventName: String) {

        internal val bundle = Bundle()

        /**
         * Each with overload returns the same Event, so calls chain; reusing a key overwrites its
         * earlier value.
         */
        fun with(key: String, value: String) = apply { bundle.putString(key, value) }

        fun with(key: String, value: Int) = apply { bundle.putInt(key, value) }

        fun with(key: String, value: Float) = apply { bundle.putFloat(key, value) }

        fun with(key: String, value: Boolean) = apply { bundle.putBoolean(key, value) }

    }

    fun initialize(context: Context) {
        Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)
    }

    fun log(eventName: String, vararg params: Pair<String, String>) {
        val event = Analytics.Event(eventName)
        for (pair in params) {
            event.with(pair.first, pair.second)
        }
        firebaseAnalytics.logEvent(eventName, event.bundle)
    }

    fun FragmentActivity?.logWithName(eventName: String, vararg params: Pair<String, String>) {
        this?.let {
            // Example: "SCREEN_SEARCH" becomes "SCREEN_SEARCH_VIEW", passed as both screen name
            // and class override.
            var name = eventName + "_VIEW"
            firebaseAnalytics.setCurrentScreen(it, name, name)
        }
        Analytics.log(eventName, *params)
    }
}
