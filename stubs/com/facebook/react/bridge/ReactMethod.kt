// Stand-in for React Native's com.facebook.react.bridge.ReactMethod (react-android is not on Maven Central).
package com.facebook.react.bridge

/**
 * Lacks React Native's isBlockingSynchronousMethod argument.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod
