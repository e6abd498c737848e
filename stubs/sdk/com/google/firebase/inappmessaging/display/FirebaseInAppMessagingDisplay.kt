// Stand-in for Firebase In-App Messaging Display (com.google.firebase:firebase-inappmessaging-display),
// which no package registry serves: the display type the app's registrar declares as its component.
package com.google.firebase.inappmessaging.display

class FirebaseInAppMessagingDisplay
