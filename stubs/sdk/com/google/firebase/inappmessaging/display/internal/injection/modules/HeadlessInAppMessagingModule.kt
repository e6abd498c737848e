// Stand-in for Firebase In-App Messaging Display (com.google.firebase:firebase-inappmessaging-display),
// which no package registry serves: the module that hands the headless SDK to the display's
// components.
package com.google.firebase.inappmessaging.display.internal.injection.modules

import com.google.firebase.inappmessaging.FirebaseInAppMessaging

class HeadlessInAppMessagingModule(val headless: FirebaseInAppMessaging)
