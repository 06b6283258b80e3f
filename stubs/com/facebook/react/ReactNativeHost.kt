// Stand-in for React Native's com.facebook.react.ReactNativeHost (react-android is not on Maven Central):
// it owns the one ReactInstanceManager built from the host's packages.
package com.facebook.react

import android.app.Application

/**
 * Unlike React Native's, this host needs no getUseDeveloperSupport.
 */
abstract class ReactNativeHost(val application: Application) {
    protected abstract val packages: List<ReactPackage>

    val reactInstanceManager: ReactInstanceManager by lazy { ReactInstanceManager(application, packages) }
}
