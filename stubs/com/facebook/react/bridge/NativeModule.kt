// Stand-in for React Native's com.facebook.react.bridge.NativeModule (react-android is not on Maven Central).
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String

    /** React Native calls this when the context that built the module is torn down. */
    fun invalidate() {}
}
