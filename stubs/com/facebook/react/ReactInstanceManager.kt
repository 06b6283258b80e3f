// Stand-in for React Native's com.facebook.react.ReactInstanceManager (react-android is not on Maven Central).
// There is no JS engine on the JVM: creating the context builds the native modules of every package and
// tells the listeners, on the main thread as React Native does once its bundle is loaded.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext

class ReactInstanceManager(private val application: Application, private val packages: List<ReactPackage>) {
    private val listeners = mutableListOf<ReactInstanceEventListener>()
    private var creating = false
    private var resumedActivity: Activity? = null
    var currentReactContext: ReactContext? = null
        private set
    var nativeModules: List<NativeModule> = emptyList()
        private set

    fun addReactInstanceEventListener(listener: ReactInstanceEventListener) {
        listeners.add(listener)
    }

    fun removeReactInstanceEventListener(listener: ReactInstanceEventListener) {
        listeners.remove(listener)
    }

    fun createReactContextInBackground() {
        if (creating || currentReactContext != null) return
        creating = true
        Handler(Looper.getMainLooper()).post {
            val context = ReactApplicationContext(application)
            context.currentActivity = resumedActivity
            nativeModules = packages.flatMap { it.createNativeModules(context) }
            currentReactContext = context
            creating = false
            listeners.toList().forEach { it.onReactContextInitialized(context) }
        }
    }

    fun onHostResume(activity: Activity) {
        resumedActivity = activity
        currentReactContext?.currentActivity = activity
    }

    fun onHostPause(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }

    fun onHostDestroy(activity: Activity) {
        onHostPause(activity)
        if (currentReactContext?.currentActivity === activity) currentReactContext?.currentActivity = null
    }
}
