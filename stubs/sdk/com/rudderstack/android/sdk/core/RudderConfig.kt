// Stand-in for the RudderStack Android SDK (com.rudderstack.android.sdk:core), which no package
// registry serves, so it can't be had here. It has only the members the app calls and only keeps
// the settings it is given; nothing is tracked or sent.
package com.rudderstack.android.sdk.core

class RudderConfig private constructor(
    val dataPlaneUrl: String?,
    val logLevel: Int,
    val trackLifecycleEvents: Boolean,
    val recordScreenViews: Boolean
) {

    class Builder {
        private var dataPlaneUrl: String? = null
        private var logLevel = 0
        private var trackLifecycleEvents = false
        private var recordScreenViews = false

        fun withDataPlaneUrl(dataPlaneUrl: String) = apply { this.dataPlaneUrl = dataPlaneUrl }

        fun withLogLevel(logLevel: Int) = apply { this.logLevel = logLevel }

        fun withTrackLifecycleEvents(trackLifecycleEvents: Boolean) =
            apply { this.trackLifecycleEvents = trackLifecycleEvents }

        fun withRecordScreenViews(recordScreenViews: Boolean) =
            apply { this.recordScreenViews = recordScreenViews }

        fun build() = RudderConfig(dataPlaneUrl, logLevel, trackLifecycleEvents, recordScreenViews)
    }

    override fun toString() = "RudderConfig(dataPlaneUrl=$dataPlaneUrl, logLevel=$logLevel, " +
        "trackLifecycleEvents=$trackLifecycleEvents, recordScreenViews=$recordScreenViews)"
}
