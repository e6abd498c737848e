// Stand-in for Firebase In-App Messaging Display (com.google.firebase:firebase-inappmessaging-display),
// which no package registry serves: the component that holds what every display shares, built
// from the application module.
package com.google.firebase.inappmessaging.display.internal.injection.components

import com.google.firebase.inappmessaging.display.internal.injection.modules.ApplicationModule

class DaggerUniversalComponent private constructor(val applicationModule: ApplicationModule) {

    class Builder {
        private lateinit var applicationModule: ApplicationModule

        fun applicationModule(applicationModule: ApplicationModule) = apply {
            this.applicationModule = applicationModule
        }

        fun build() = DaggerUniversalComponent(applicationModule)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
