// Stand-in for the RudderStack Android SDK (com.rudderstack.android.sdk:core), which no package
// registry serves, so it can't be had here. It has only the members the app calls: it logs the
// call and keeps the one client with its write key and configuration; nothing is tracked or sent.
package com.rudderstack.android.sdk.core

import android.content.Context
import android.util.Log

class RudderClient private constructor(val writeKey: String, val config: RudderConfig) {

    companion object {
        private const val TAG = "RudderClient(stand-in)"

        private var instance: RudderClient? = null

        /**
         * The first call creates the client; later calls return it.
         */
        @JvmStatic
        fun getInstance(context: Context, writeKey: String, config: RudderConfig): RudderClient {
            Log.i(TAG, "getInstance(writeKey=$writeKey, $config)")
            return instance ?: RudderClient(writeKey, config).also { instance = it }
        }
    }
}
