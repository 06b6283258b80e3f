package com.lanmetra.thechurchapp

import android.app.Activity
import android.app.Application
import android.content.Context

import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.lanmetra.util.ApplicationInstance
import java.lang.ref.WeakReference

/**
 * The application: it hosts React Native, whose package brings the ReactPlatformBridge, keeps the
 * activity on top and whether the app is paused, and counts the launches.
 */
class TheChurchApp : Application(), ReactApplication {
    /**
     * Its single package gives React Native one native module, the ReactPlatformBridge.
     */
    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override val packages: List<ReactPackage> = listOf(object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
                listOf(ReactPlatformBridge(reactContext))
        })
    }

    /** The apps opened in this run: the first is the root app, the one opened last is current. */
    var rootAppInstance: ApplicationInstance? = null
    var currentAppInstance: ApplicationInstance? = null
    /**
     * Zero means no MainActivity is alive, so shouldOpenMain is true.
     */
    var openMainActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Until this runs, getApp, getInstance and getAppContext throw
        // UninitializedPropertyAccessException.
        instance = this
    }

    companion object {
        private lateinit var instance: TheChurchApp
        /**
         * A weak reference, so a destroyed screen is not kept alive by this field.
         */
        private var topActivity: WeakReference<Activity>? = null
        /**
         * True until the first resumeActivity; pauseActivity keeps the top activity.
         */
        var isPaused = true
            private set

        @JvmStatic
        fun getInstance(): TheChurchApp = instance

        @JvmStatic
        fun getApp(): TheChurchApp = instance

        @JvmStatic
        fun getAppContext(): Context = instance

        fun attachActivity(activity: Activity) {
            topActivity = WeakReference(activity)
        }

        /** Releases the top activity only while it finishes: the screen below resumes and attaches first. */
        fun releaseActivity() {
            // If the screen below has attached already, the top is not finishing and stays.
            if (topActivity?.get()?.isFinishing == true) {
                topActivity = null
            }
        }

        fun pauseActivity() {
            isPaused = true
        }

        fun resumeActivity(activity: Activity) {
            attachActivity(activity)
            isPaused = false
        }

        fun getTopActivity(): Activity? = topActivity?.get()

        /**
         * The private "app" preferences file, looked up on each read.
         */
        private val preferences
            get() = instance.getSharedPreferences("app", Context.MODE_PRIVATE)

        /** Counts this launch. */
        fun initialize() {
            // apply writes to disk later, but the in-memory value changes at once. A stored 4
            // reads back as 5 right away.
            preferences.edit().putInt("launchCount", getLaunchCount() + 1).apply()
        }

        /** Starts React Native, so the bridge listens for the app's broadcasts from the start. */
        fun startServices() {
            instance.reactNativeHost.reactInstanceManager.createReactContextInBackground()
        }

        /** The main screen opens unless one is already open. */
        fun shouldOpenMain(): Boolean = instance.openMainActivities == 0

        /**
         * This is 0 before the first initialize.
         */
        fun getLaunchCount(): Int = preferences.getInt("launchCount", 0)
    }
}
