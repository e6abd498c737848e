/*
 * Event types for app updates, each wrapping one Play Core update or split-install state, or a
 * message.
 */
package com.dorbeno.app.common.entity

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.splitinstall.SplitInstallSessionState

/**
 * Being sealed, a when over its four subtypes needs no else branch.
 */
sealed class AppUpdateEvent {
    data class StartUpdateAppUpdateEvent(
        val updateInfo: AppUpdateInfo
    ) : AppUpdateEvent()

    data class InstallConfirmationAppUpdateEvent(
        val status: SplitInstallSessionState
    ) : AppUpdateEvent()

    data class InstallErrorAppUpdateEvent(
        val status: SplitInstallSessionState
    ) : AppUpdateEvent()

    data class ToastAppUpdateEvent(
        val message: String
    ) : AppUpdateEvent()
}
