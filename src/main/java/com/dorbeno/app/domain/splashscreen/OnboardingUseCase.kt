/*
 * Delays a callback by one second on the injected Handler and lets the caller cancel it.
 */
package com.dorbeno.app.domain.splashscreen

import android.os.Handler

class OnboardingUseCase(private val handler: Handler) {

    fun runDelay(callback: Callback) {
        handler.postDelayed(object: Runnable {
            override fun run() {
                callback.done()
            }
        }, 1000L)
    }

    fun cancel() {
        // A null token clears everything queued on this Handler, not only this delay.
        handler.removeCallbacksAndMessages(null)
    }

    interface Callback {

        fun done()
    }
}
