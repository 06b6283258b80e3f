// Stand-in for React Native's com.facebook.react.ReactInstanceEventListener (react-android is not on Maven Central).
package com.facebook.react

import com.facebook.react.bridge.ReactContext

interface ReactInstanceEventListener {
    fun onReactContextInitialized(context: ReactContext)
}
