package com.dorbeno.app

import android.app.Application

import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.utils.SharedPrefs

/**
 * The library's application: keeps the single instance and the shared preferences, starts
 * analytics and then the app's DI module.
 */
open class SlgApplication : Application() {

    companion object {
        lateinit var instance: SlgApplication
    }

    /**
     * Created on first use, once the application context exists.
     */
    val sharedPrefs: SharedPrefs by lazy { SharedPrefs(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Analytics.initialize(this)
        initializeDiModule()
    }

    fun authorizedUser(): Boolean = sharedPrefs.userAuthorized()

    /**
     * The app starts its DI container here; the library has none of its own.
     */
    open fun initializeDiModule() {
    }
}
