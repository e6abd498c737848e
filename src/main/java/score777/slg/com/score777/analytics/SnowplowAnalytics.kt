/*
 * Builds a Snowplow emitter and wraps it in a tracker created by Tracker.init, keeping that
 * tracker in a shared field.
 */
package score777.slg.com.score777.analytics

import android.content.Context
import com.snowplowanalytics.snowplow.tracker.Emitter
import com.snowplowanalytics.snowplow.tracker.Tracker

object SnowplowAnalytics {
    /**
     * Reading it before initialize runs throws UninitializedPropertyAccessException.
     */
    lateinit var tracker: Tracker

    fun initialize(context: Context) {
        val emitter = Emitter.EmitterBuilder("", context)
            .build()
        tracker = Tracker.init(
            Tracker.TrackerBuilder(emitter, "key", "key", context).build()
        )
    }

    fun log() {
    }
}
