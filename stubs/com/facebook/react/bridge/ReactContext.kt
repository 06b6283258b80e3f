// Stand-in for React Native's com.facebook.react.bridge.ReactContext (react-android is not on Maven Central).
// The JS side is absent: the device event emitter keeps every event it is given, in order, and logs it.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.lang.ref.WeakReference

open class ReactContext(base: Context) : ContextWrapper(base) {
    private var activity: WeakReference<Activity>? = null
    val emittedEvents = mutableListOf<Pair<String, Any?>>()

    var currentActivity: Activity?
        get() = activity?.get()
        set(value) {
            activity = value?.let { WeakReference(it) }
        }

    private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            emittedEvents.add(eventName to data)
            Log.i("ReactNativeJS", "$eventName ${(data as? ReadableMap)?.toHashMap() ?: data}")
        }
    }

    /**
     * Other interfaces throw ClassCastException here; React Native returns a JS proxy.
     */
    fun <T> getJSModule(jsInterface: Class<T>): T = jsInterface.cast(emitter)
}

class ReactApplicationContext(base: Context) : ReactContext(base)
