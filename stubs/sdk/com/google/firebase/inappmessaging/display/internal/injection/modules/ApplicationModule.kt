// Stand-in for Firebase In-App Messaging Display (com.google.firebase:firebase-inappmessaging-display),
// which no package registry serves: the module that hands the application to the display's
// components.
package com.google.firebase.inappmessaging.display.internal.injection.modules

import android.app.Application

class ApplicationModule(val application: Application)
