/*
 * Robolectric checks of ReactPlatformBridge as React would use it: setting bars, titles and styles
 * and reading their sizes back, reporting where the media button is, dispatching actions and
 * links, dismissing screens, and reading facts about the app. Bridge calls go through run, which
 * idles the device so their posted UI work is done. Values handed back are collected through
 * app.call, and events sent to React through app.events.
 */
package com.lanmetra.thechurchapp

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.dataObjects.ColorPalette
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.Handler2
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler
import com.lanmetra.thechurchapp.handlers.giving.GivingHandler
import com.lanmetra.util.ApplicationInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val app = TestApp()

    /**
     * Opens an event detail screen by deep link after the main screen; the last activity opened is
     * the host.
     */
    private fun eventScreen(): FragmentHostActivity {
        app.launch()
        return app.open("thechurchapp://eventDetail").last() as FragmentHostActivity
    }

    private fun run(action: ReactPlatformBridge.() -> Unit) {
        app.bridge.action()
        app.device.idle()
    }

    /**
     * Each call takes the next started activity off the application's queue, so a second call
     * gives null when only one activity started.
     */
    private fun nextHandler() = shadowOf(app.app as Application).nextStartedActivity?.getParcelableExtra<Handler2>(Handler2.EXTRA_HANDLER)

    // At density 3 the sizes that React gets in dp are a third of their pixels.
    @Test
    @Config(qualifiers = "xxhdpi")
    fun reactSetsTheBarsAndReadsTheirSizesAndStyle() {
        app.launch()
        val screen = app.open("thechurchapp://dynamicMedia").last() as FragmentHostActivity
        // Read before any bar changes, so it is the full default height checked below.
        val topBarHeight = app.call { app.bridge.getTopBarHeight(it) }.single() as Int

        run { setStatusBarVisibility(false, null); setTabBarVisibility(true, null); setTopBarTitle("Hello") }
        // The style argument is JSON text, hence the quoted string.
        run { setTopBarStyle("\"LIGHT\"", true, false) }
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.bottom_tabbar)!!.visibility)
        assertEquals("Hello", screen.findViewById<TextView>(R.id.actionbar_title)!!.text)
        assertEquals(listOf("light"), app.call { app.bridge.getCurrentPrimaryTopBarStyle(it) })
        // Each change of the primary top bar style reaches React as a TopBarStyleChanged event.
        assertEquals("{style=light}", app.events("TopBarStyleChanged").last().toString())
        run { setTopBarStyle("\"DARK\"", true, false) }
        assertEquals(BarStyle.DARK, screen.getNavigationHandler()!!.topBarStyle)
        assertEquals(listOf("dark"), app.call { app.bridge.getCurrentPrimaryTopBarStyle(it) })
        assertEquals("{style=dark}", app.events("TopBarStyleChanged").last().toString())

        // Unparseable style text sets the custom style to DEFAULT and leaves the top bar style at
        // DARK.
        run { setTopBarStyle("{not a style", false, false) }
        assertEquals(BarStyle.DEFAULT, screen.getNavigationHandler()!!.customTopBarStyle)
        assertEquals(BarStyle.DARK, screen.getNavigationHandler()!!.topBarStyle)

        run { setCustomStatusBarStyle("light") }
        // A light status style paints the top bar with the primary colour of the dark theme
        // palette.
        assertEquals(DisplayOptions.getDarkThemePalette().primaryColor, (screen.findViewById<View>(R.id.top_bar_background)!!.background as ColorDrawable).color)

        // 56 dp is 168 pixels at this density.
        assertEquals(56, topBarHeight)
        run { setNavigationBarVisibility(false, null) }
        // Hiding the navigation bar makes the top bar report 0, while the bottom bar keeps 56.
        assertEquals(listOf(0), app.call { app.bridge.getTopBarHeight(it) })
        assertEquals(listOf(56), app.call { app.bridge.getBottomBarHeight(it) })
        val content = screen.getNavigationHandler()!!.fragment.view!!
        // Pixel insets of 30, 72, 45 and 144 become 10, 24, 15 and 48 dp after dividing by 3.
        ViewCompat.dispatchApplyWindowInsets(content, WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(30, 72, 45, 144)).build())
        val insets = app.call { app.bridge.getSafeAreaInsets(it) }.single() as ReadableMap
        assertEquals(mapOf("left" to 10.0, "top" to 24.0, "right" to 15.0, "bottom" to 48.0), insets.toHashMap())
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun theMediaActionButtonReportsWhereItIsInDp() {
        val screen = eventScreen()
        run { setCurrentScreenHasMedia(true) }
        val button = screen.findViewById<View>(R.id.media_action_menu_button)!!
        val location = IntArray(2).also { button.getLocationInWindow(it) }

        val coordinates = app.call { app.bridge.getActionMenuCoordinates(it) }.single() as ReadableMap

        // The size and the window position are the pixel values divided by the density of 3.
        assertEquals(mapOf("width" to button.width / 3.0, "height" to button.height / 3.0, "x" to location[0] / 3.0, "y" to location[1] / 3.0), coordinates.toHashMap())
    }

    @Test
    fun reactOpensActionsAndTheAppsOwnLinksAndDismissesScreens() {
        val screen = eventScreen()

        run { dispatchAction(Arguments.createMap().apply { putString("handler", "giving") }) }
        run { dispatchAction(Arguments.createMap().apply { putString("handler", "nowhere") }) }
        run { dispatchAction(null) }
        // Only the known "giving" handler starts a screen; an unknown handler name and a null
        // action start nothing.
        assertTrue(nextHandler() is GivingHandler)
        assertNull(nextHandler())

        run { dispatchLink("https://app.lanmetra.com/eventDetail") }
        run { dispatchLink("https://elsewhere.example/eventDetail") }
        // Only the https link to the app's own host opens a screen; the same path on another host
        // starts nothing.
        assertTrue(nextHandler() is EventDetailHandler)
        assertNull(nextHandler())

        run { dismiss() }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun reactReadsTheAppsFacts() {
        app.launch()
        val installId = app.call { app.bridge.getUserInstallId(it) }.single()

        assertEquals(listOf(1), app.call { app.bridge.getAppLaunchCount(it) })
        // The debug info carries the same install id that React read directly.
        assertTrue(app.call { app.bridge.getDebugInfo(it) }.single().toString().contains("installId=$installId"))
        // Robolectric has no Google Play services package installed, so the check is false.
        assertEquals(listOf(false), app.call { app.bridge.getGooglePlayServicesAvailable(it) })
        assertEquals(listOf("light"), app.call { app.bridge.getTheme(it) })
        ApplicationInstance.currentInstance.displayOptions = DisplayOptions(mapOf("theme" to ColorPalette(Color.WHITE, Color.BLACK)))
        // With a white-on-black theme palette, the reported theme flips to dark.
        assertEquals(listOf("dark"), app.call { app.bridge.getTheme(it) })

        run { logEvent("opened", Arguments.createMap().apply { putString("screen", "home") }) }
        run { showPopupMessage("Saved") }
        // AnalyticsLogger writes the event and its parameters at debug level under the Analytics
        // tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.type == Log.DEBUG && it.msg == "opened {screen=home}" })
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())

        var settingsBroadcasts = 0
        LocalBroadcastManager.getInstance(app.app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                settingsBroadcasts++
            }
        }, IntentFilter("AppUserHandlerEvent"))
        // notifyAppUserSettingChanged only broadcasts locally, while notifyAppUserSettingsUpdated
        // both broadcasts and tells React.
        run { notifyAppUserSettingChanged() }
        assertEquals(1 to 0, settingsBroadcasts to app.events("NotifyAppUserSettingsUpdated").size)
        run { notifyAppUserSettingsUpdated() }
        assertEquals(2 to 1, settingsBroadcasts to app.events("NotifyAppUserSettingsUpdated").size)
    }
}
