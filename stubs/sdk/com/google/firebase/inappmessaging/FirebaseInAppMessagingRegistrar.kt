// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no
// package registry serves: its registrar, which gives the Firebase component container the
// FirebaseInAppMessaging instance that the display registrar depends on. Registered in the
// manifest's ComponentDiscoveryService, as the SDK's own manifest would register it.
package com.google.firebase.inappmessaging

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

class FirebaseInAppMessagingRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(
            Component.builder(FirebaseInAppMessaging::class.java)
                .factory { FirebaseInAppMessaging() }
                .build()
        )
}
