// Stand-in for React Native's com.facebook.react.ReactDelegate (react-android is not on Maven Central).
package com.facebook.react

import android.app.Activity
import android.os.Bundle

class ReactDelegate(
    private val activity: Activity,
    private val reactNativeHost: ReactNativeHost?,
    private val appKey: String?,
    private val launchOptions: Bundle?
) {
    var reactRootView: ReactRootView? = null
        private set

    /** Builds the root view of the component and starts the React context when there is none. */
    fun loadApp() {
        reactRootView = ReactRootView(activity, appKey, launchOptions)
        reactNativeHost?.reactInstanceManager?.createReactContextInBackground()
    }

    fun onHostResume() {
        reactNativeHost?.reactInstanceManager?.onHostResume(activity)
    }

    fun onHostPause() {
        reactNativeHost?.reactInstanceManager?.onHostPause(activity)
    }

    fun onHostDestroy() {
        reactRootView?.unmountReactApplication()
        reactRootView = null
        reactNativeHost?.reactInstanceManager?.onHostDestroy(activity)
    }
}
