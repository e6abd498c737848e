/*
 * Starts app-wide services at process start: it loads flag bitmaps in the background, logs whether
 * notifications are enabled, and initializes the Facebook SDK and the Rudder and Snowplow
 * analytics clients. The initializeDiModule override starts Koin with the modules from
 * DiModuleBuilder.
 */
package score777.slg.com.score777

import com.facebook.FacebookSdk
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.utils.BitmapFlags
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import score777.slg.com.score777.analytics.RudderAnalytics
import score777.slg.com.score777.analytics.SnowplowAnalytics
import score777.slg.com.score777.di.DiModuleBuilder
import score777.slg.com.score777.fcm.NotificationUtil

class MainApplication : SlgApplication() {

    override fun onCreate() {
        super.onCreate()

        // Launched on GlobalScope so onCreate returns without waiting for the flags; the returned
        // instance is not kept here.
        GlobalScope.launch {
            BitmapFlags.getInstance(applicationContext, R.array.flags_array)
        }
        logNotificationAnalytics()

        FacebookSdk.sdkInitialize(this)

        RudderAnalytics.initialize(this)
        SnowplowAnalytics.initialize(this)
    }

    override fun initializeDiModule() {
        startKoin {
            androidContext(this@MainApplication)
            modules(DiModuleBuilder().build())
        }
    }

    /**
     * The enabled state is turned into text with toString and sent as the status parameter of the
     * enabling-status event.
     */
    private fun logNotificationAnalytics() {
        Analytics.log(
            AnalyticsFields.Events.NOTIFICATION_ENABLING_STATUS,
            AnalyticsFields.Params.STATUS to NotificationUtil(this).enabledNotifications().toString()
        )
    }
}
