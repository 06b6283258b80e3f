// Stand-in for React Native's com.facebook.react.ReactApplication (react-android is not on Maven Central).
package com.facebook.react

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
}
