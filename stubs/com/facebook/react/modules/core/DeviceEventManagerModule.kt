// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule (react-android is not on Maven Central).
package com.facebook.react.modules.core

class DeviceEventManagerModule {
    interface RCTDeviceEventEmitter {
        fun emit(eventName: String, data: Any?)
    }
}
