/*
 * Decides when to prompt the user to sign in or to leave feedback, based on the click count,
 * reject count and reject date in a UserAttraction, and reports each outcome through
 * UserAttractionActionCallback. The feedback path runs in stages: checkFeedbackUserAttraction
 * shows a rating dialog, the chosen rating goes to goNext, and goNext opens either a rate-us
 * dialog or a write-us dialog. Accepting either one leads out of the app, to the store page or to
 * an email app. The manager keeps no state of its own, so the caller supplies fresh counts on each
 * check and acts on the callbacks.
 */
package score777.slg.com.score777.ui.profile.userattraction

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.format.DateUtils

import androidx.fragment.app.FragmentManager

import com.dorbeno.android.core.extensions.orFalse
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.profile.UserAttraction

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.profile.userattraction.auth.AuthorizationDialogFragment
import score777.slg.com.score777.ui.profile.userattraction.feedback.FeedbackDialogFragment
import score777.slg.com.score777.ui.profile.userattraction.feedback.FeedbackRateUsDialogFragment
import score777.slg.com.score777.ui.profile.userattraction.feedback.FeedbackWriteUsDialogFragment

class UserAttractionManager(val context: Context) {
    /**
     * True once period whole days have passed since date, a millisecond timestamp. For example,
     * date 0 and period 7 gives 604,800,000 ms, and the hold ends only when the current time is
     * strictly past that value.
     */
    private fun expiredHoldPeriod(date: Long, period: Int): Boolean {
        return (date + DateUtils.DAY_IN_MILLIS * period) < System.currentTimeMillis()
    }

    /**
     * Routes a rating to the next dialog. A rating of 4 (FEEDBACK_GOOD_RATING) or above opens the
     * rate-us dialog, while 3 or below opens the write-us dialog. Every branch logs the rating as
     * a string.
     */
    private fun goNext(fragmentManager: FragmentManager, rateValue: Int, callback: UserAttractionActionCallback) {
        if (rateValue >= FEEDBACK_GOOD_RATING) {
            Analytics.log(AnalyticsFields.Events.FEEDBACK_SHOW_RATE, AnalyticsFields.Params.DATA to rateValue.toString())
            FeedbackRateUsDialogFragment.show(
                fragmentManager,
                rateValue,
                { // on OK
                    // On OK the store page opens first, then the caller gets onAccept, and the
                    // dialog is hidden last; the cancel branch keeps the same order with onReject.
                    Analytics.log(AnalyticsFields.Events.FEEDBACK_GO_TO_MARKET, AnalyticsFields.Params.DATA to rateValue.toString())
                    openPlayMarket()
                    callback.onAccept()
                    hideRateUsDialog(fragmentManager)
                },
                { // on Cancel
                    Analytics.log(AnalyticsFields.Events.FEEDBACK_CANCEL_RATE, AnalyticsFields.Params.DATA to rateValue.toString())
                    callback.onReject()
                    hideRateUsDialog(fragmentManager)
                }
            )
        } else {
            Analytics.log(AnalyticsFields.Events.FEEDBACK_SHOW_WRITE_DIALOG, AnalyticsFields.Params.DATA to rateValue.toString())
            // The write-us dialog is not given the rating, but each analytics event here still
            // carries it.
            FeedbackWriteUsDialogFragment.show(
                fragmentManager,
                { // on OK
                    Analytics.log(AnalyticsFields.Events.FEEDBACK_GO_TO_EMAIL, AnalyticsFields.Params.DATA to rateValue.toString())
                    writeEmail()
                    callback.onAccept()
                    hideWriteUsDialog(fragmentManager)
                },
                { // on Cancel
                    Analytics.log(AnalyticsFields.Events.FEEDBACK_CANCEL_WRITE_DIALOG, AnalyticsFields.Params.DATA to rateValue.toString())
                    callback.onReject()
                    hideWriteUsDialog(fragmentManager)
                }
            )
        }
    }

    private fun hideRateUsDialog(fragmentManager: FragmentManager) {
        FeedbackRateUsDialogFragment.hide(fragmentManager)
    }

    private fun hideWriteUsDialog(fragmentManager: FragmentManager) {
        FeedbackWriteUsDialogFragment.hide(fragmentManager)
    }

    private fun openPlayMarket() {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.google_play_url))
            )
        )
    }

    private fun writeEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; recipient,
        // subject and body go in as extras.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.feedback_email_address)))
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject))
            // The body template receives five arguments in this order: manufacturer, model, OS
            // release, SDK level and app version name. The format string must match this order.
            putExtra(
                Intent.EXTRA_TEXT,
                context.getString(
                    R.string.feedback_email_body,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT,
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName
                )
            )
        }
        // The chooser lets the user pick an email app on each send.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_email)))
    }

    fun checkAuthorizationUserAttraction(fragmentManager: FragmentManager,
                                         userAttraction: UserAttraction,
                                         userAttractionActionCallback: UserAttractionActionCallback) {
        // The dialog shows on exactly the first click when nothing has been rejected, or on
        // exactly the tenth click whatever the rejects. For example, clicks 1 with rejects 1 shows
        // nothing, and clicks 10 with rejects 3 shows the dialog. Click 11 shows nothing.
        if ((userAttraction.clicks == FAVORITES_CLICKS_EXPECTED_COUNT && userAttraction.rejects == 0) ||
            userAttraction.clicks == FAVORITES_CLICKS_RESET_COUNT) {
            // The button choices go straight to the caller; unlike the feedback path, nothing is
            // logged here.
            AuthorizationDialogFragment.show(
                fragmentManager,
                {
                    userAttractionActionCallback.onAccept()
                },
                {
                    userAttractionActionCallback.onReject()
                }
            )
        }
    }

    fun checkFeedbackUserAttraction(fragmentManager: FragmentManager,
                                    userAttraction: UserAttraction,
                                    userAttractionActionCallback: UserAttractionActionCallback) {
        // From two rejects (FEEDBACK_REJECTS_CLICKS_MAX_COUNT) on, this method neither shows the
        // prompt nor signals a reset.
        if (userAttraction.rejects < FEEDBACK_REJECTS_CLICKS_MAX_COUNT) {
            // A stored reject date puts the prompt on hold. This call only checks whether the
            // 7-day hold has ended and then signals onReset; it shows no dialog, even if enough
            // clicks have built up.
            if (userAttraction.rejectDate != null) {
                val rejectDate = userAttraction.rejectDate
                if (rejectDate?.let { expiredHoldPeriod(it, FEEDBACK_HOLD_PERIOD) }.orFalse()) {
                    userAttractionActionCallback.onReset()
                }
            } else if (userAttraction.clicks >= PUSH_CLICKS_EXPECTED_COUNT) {
                Analytics.log(AnalyticsFields.Events.FEEDBACK_SHOW_DIALOG)
                FeedbackDialogFragment.show(
                    fragmentManager,
                    {
                        // Cancelling the rating dialog reports onReject.
                        Analytics.log(AnalyticsFields.Events.FEEDBACK_CANCEL_DIALOG)
                        userAttractionActionCallback.onReject()
                    },
                    object : FeedbackDialogFragment.OnRatingSelectedListener {
                        override fun onRatingSelected(rating: Int) {
                            // The rating dialog is hidden before goNext opens the follow-up
                            // dialog.
                            FeedbackDialogFragment.hide(fragmentManager)
                            goNext(fragmentManager, rating, userAttractionActionCallback)
                        }
                    }
                )
            }
        }
    }

    /**
     * Thresholds checked against UserAttraction counts; the hold period is in days.
     */
    companion object {
        const val PUSH_CLICKS_EXPECTED_COUNT = 3
        const val FAVORITES_CLICKS_EXPECTED_COUNT = 1
        const val FAVORITES_CLICKS_RESET_COUNT = 10
        const val FEEDBACK_HOLD_PERIOD = 7 //postpone request for days
        const val FEEDBACK_REJECTS_CLICKS_MAX_COUNT = 2
        const val FEEDBACK_GOOD_RATING = 4 // rating count >= FEEDBACK_GOOD_RATING is good
    }
}
