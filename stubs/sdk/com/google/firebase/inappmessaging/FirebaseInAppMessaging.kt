// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no
// package registry serves: the headless SDK's entry type, which the display registrar asks the
// Firebase component container for. It fetches and shows no messages.
package com.google.firebase.inappmessaging

class FirebaseInAppMessaging
