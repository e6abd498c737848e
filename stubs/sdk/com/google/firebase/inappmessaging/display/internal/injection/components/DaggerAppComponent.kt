// Stand-in for Firebase In-App Messaging Display (com.google.firebase:firebase-inappmessaging-display),
// which no package registry serves: the app-level component, built from the universal component
// and the headless SDK's module.
package com.google.firebase.inappmessaging.display.internal.injection.components

import com.google.firebase.inappmessaging.display.internal.injection.modules.HeadlessInAppMessagingModule

class DaggerAppComponent private constructor(
    val universalComponent: DaggerUniversalComponent,
    val headlessInAppMessagingModule: HeadlessInAppMessagingModule
) {

    class Builder {
        private lateinit var universalComponent: DaggerUniversalComponent
        private lateinit var headlessInAppMessagingModule: HeadlessInAppMessagingModule

        fun universalComponent(universalComponent: DaggerUniversalComponent) = apply {
            this.universalComponent = universalComponent
        }

        fun headlessInAppMessagingModule(module: HeadlessInAppMessagingModule) = apply {
            headlessInAppMessagingModule = module
        }

        fun build() = DaggerAppComponent(universalComponent, headlessInAppMessagingModule)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
