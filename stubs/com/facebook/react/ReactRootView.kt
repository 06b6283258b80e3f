// Stand-in for React Native's com.facebook.react.ReactRootView (react-android is not on Maven Central):
// a plain FrameLayout that keeps the component it hosts, the props it was started with and whether it still runs.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class ReactRootView(context: Context, val moduleName: String?, val launchOptions: Bundle?) : FrameLayout(context) {
    var isMounted = true
        private set

    /**
     * Only clears isMounted; React Native's also stops the running JS app.
     */
    fun unmountReactApplication() {
        isMounted = false
    }
}
