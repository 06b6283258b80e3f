// Stand-in for React Native's com.facebook.react.bridge.Callback (react-android is not on Maven Central).
package com.facebook.react.bridge

fun interface Callback {
    fun invoke(vararg args: Any?)
}
