/*
 * Registers a component for FirebaseInAppMessagingDisplay with the Firebase component runtime,
 * declares FirebaseInAppMessaging as a required dependency, requests eager creation in the default
 * app, and adds a library version entry. When the component is requested, the factory builds a
 * Dagger universal component from the default app's application context. It then builds a Dagger
 * app component on top of that, which wraps the in-app messaging instance in a headless module.
 */
package score777.slg.com.score777.ui.inapp

import android.app.Application

import androidx.annotation.Keep

import com.google.firebase.FirebaseApp
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.Dependency
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.display.internal.injection.components.DaggerAppComponent
import com.google.firebase.inappmessaging.display.internal.injection.components.DaggerUniversalComponent
import com.google.firebase.inappmessaging.display.internal.injection.modules.ApplicationModule
import com.google.firebase.inappmessaging.display.internal.injection.modules.HeadlessInAppMessagingModule
import com.google.firebase.platforminfo.LibraryVersionComponent

const val LIBRARY_NAME = "fire-iamd-ktx"

@Keep
class FirebaseInAppMessagingDisplayKtxRegistrar : ComponentRegistrar {
    @Keep
    public override fun getComponents(): List<Component<*>>? =
        listOf(Component.builder(FirebaseInAppMessagingDisplay::class.java)
                .add(Dependency.required(FirebaseInAppMessaging::class.java))
                .factory { container -> buildFirebaseInAppMessagingUI(container) }
                .eagerInDefaultApp()
                .build(),
                LibraryVersionComponent.create("fire-fiamd", "19.3.0"))

    private fun buildFirebaseInAppMessagingUI(
            container: ComponentContainer
    ): FirebaseInAppMessagingDisplay? {
        // The context comes from the default FirebaseApp, not from the container.
        val firebaseApp = FirebaseApp.getInstance()
        // The required dependency declared in getComponents is resolved from the container here.
        val firebaseInAppMessaging = container.get(
                FirebaseInAppMessaging::class.java
        )

        val universalComponent = DaggerUniversalComponent.builder()
                .applicationModule(ApplicationModule(firebaseApp.applicationContext as Application))
                .build()

         DaggerAppComponent.builder()
                .universalComponent(universalComponent)
                .headlessInAppMessagingModule(HeadlessInAppMessagingModule(firebaseInAppMessaging))
                .build()
        return null
    }
}
