// Stand-ins for React Native's activity interfaces in com.facebook.react.modules.core (react-android is not on Maven Central).
package com.facebook.react.modules.core

interface DefaultHardwareBackBtnHandler {
    fun invokeDefaultOnBackPressed()
}

fun interface PermissionListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean
}

interface PermissionAwareActivity {
    fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener)
}
