/*
 * Checks what ReactPlatformBridge sends to React Native: screen visibility, module commands,
 * device events, and the lifecycle of the common React view on MainActivity. Events are read back
 * from the React context through TestApp.events, so each test first needs that context to exist,
 * which launching the app or emitting a non-null module command brings about. The last test drives
 * MainActivity with an activity controller to see when the common view is rebuilt and how the
 * context's current activity follows the lifecycle.
 */
package com.lanmetra.thechurchapp

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.JsonObject
import com.lanmetra.start.Device
import com.lanmetra.thechurchapp.crossex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReactEventsTest {
    private val app = TestApp()

    private fun commonViews(main: MainActivity) = Device.reactRootViews(main.findViewById(R.id.react_container_for_common))

    @Test
    fun screensReportTheirVisibilityToReact() {
        app.launch()
        val screen = app.open("thechurchapp://giving").last()
        app.open("thechurchapp://continuePlaying")

        // Opening continuePlaying over giving reports giving hidden before the new screen reports
        // itself visible, so the three events arrive in this order.
        assertEquals(listOf("{nativeEventKey=giving, visible=true}", "{nativeEventKey=giving, visible=false}", "{nativeEventKey=continuePlaying, visible=true}"),
            app.events("ScreenVisibilityChanged").map { it.toString() })
    }

    @Test
    fun aModuleCommandStartsReactWhenNeededAndANullOneSendsNothing() {
        // A null command neither emits anything nor starts React, so the context stays null.
        ReactPlatformBridge.emitModuleCommand(null)
        app.device.idle()
        assertNull(app.app.reactNativeHost.reactInstanceManager.currentReactContext)

        // A non-null command starts the React context when needed and then emits; the JSON number
        // 2 arrives as the double 2.0.
        ReactPlatformBridge.emitModuleCommandJson(JsonObject().apply { addProperty("name", "refresh"); addProperty("count", 2) })
        app.device.idle()

        assertEquals("{moduleCommand={name=refresh, count=2.0}}", app.events("ModuleCommand").single().toString())
    }

    @Test
    fun deviceEventsCarryOnlyStringBooleanIntAndDoubleValues() {
        app.launch()

        // Long, float and null entries are dropped; only the string, boolean, int and double
        // entries reach React, as the expected map shows.
        ReactPlatformBridge.emitDeviceEvent(app.app, "Changed", hashMapOf("s" to "a", "b" to true, "i" to 1, "d" to 1.5, "l" to 2L, "f" to 1f, "n" to null))

        assertEquals(mapOf("s" to "a", "b" to true, "i" to 1, "d" to 1.5), (app.events("Changed").single() as com.facebook.react.bridge.ReadableMap).toHashMap())
    }

    @Test
    fun theCommonViewIsSetUpOncePerHostAndALogoutRebuildsItOnResume() {
        // MainActivity is built directly with the app key extra rather than through the splash.
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_APP_KEY, "BNBD8V")).setup()
        val main = controller.get()
        app.device.idle()
        // After the activity's own setup, this call still leaves a single common view, as single()
        // below shows.
        ReactPlatformBridge.setupCommonReactView(main, null)
        val first = commonViews(main).single()

        // The logout broadcast carries the old access token; the view is rebuilt on the next
        // resume, not when the broadcast arrives.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("logout").putExtra("accessToken", "old"))
        app.device.idle()
        controller.pause().resume()

        val options = commonViews(main).single().launchOptions!!
        assertEquals("old", options.getString("accessToken"))
        assertEquals("logout", options.getBundle("moduleCommand")?.getString("name"))
        // The first root view is unmounted and replaced by a new one whose launch options carry
        // the token and a logout module command.
        assertFalse(first.isMounted)
        assertTrue(app.context.currentActivity === main)
        // Destroying the activity clears it as the context's current activity.
        controller.pause().stop().destroy()
        assertNull(app.context.currentActivity)
    }
}
