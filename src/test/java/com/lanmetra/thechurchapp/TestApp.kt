package com.lanmetra.thechurchapp

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.facebook.react.bridge.Callback
import com.lanmetra.start.Device

/** Drives the app as the device does, and reads what it sent to React Native. */
class TestApp {
    val device = Device()
    val app: TheChurchApp = TheChurchApp.getApp()

    /**
     * Fails unless the launch started exactly one MainActivity.
     */
    fun launch(): MainActivity = device.launch(Intent(app, SplashActivity::class.java)).filterIsInstance<MainActivity>().single()

    fun open(link: String): List<Activity> = device.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DeepLinkActivity::class.java))

    val context
        get() = app.reactNativeHost.reactInstanceManager.currentReactContext!!

    val bridge: ReactPlatformBridge
        get() = app.reactNativeHost.reactInstanceManager.nativeModules.filterIsInstance<ReactPlatformBridge>().single()

    /**
     * Payloads of the named event, in the order they were emitted.
     */
    fun events(name: String) = context.emittedEvents.filter { it.first == name }.map { it.second }

    /** Calls a bridge method with a callback, runs what it posted, and returns what the callback got. */
    fun call(method: (Callback) -> Unit): List<Any?> {
        var result: List<Any?>? = null
        method(Callback { args -> result = args.toList() })
        device.idle()
        // Fails if the callback was not called even after idling.
        return result!!
    }
}
