/*
 * Builds the RudderStack client through RudderClient.getInstance with log level 4, automatic
 * lifecycle-event tracking and screen-view recording. The client it returns is not stored here.
 */
package score777.slg.com.score777.analytics

import android.content.Context
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderConfig

object RudderAnalytics {
    fun initialize(context: Context) {
        RudderClient.getInstance(
            context,
            "key",
            RudderConfig.Builder()
                .withDataPlaneUrl("key")
                .withLogLevel(4)
                .withTrackLifecycleEvents(true)
                .withRecordScreenViews(true)
                .build()
        )
    }

    fun log() {
    }
}
