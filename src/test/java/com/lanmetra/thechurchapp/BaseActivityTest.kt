/*
 * Robolectric checks of BaseActivity: the toolbar and up navigation, the options menu as media and
 * chat state change, permission results and push registration, activity results, and system bar
 * visibility. Each test launches the main screen through TestApp first, then drives the activity
 * or the React bridge, and idles the device so posted work has run before it asserts.
 */
package com.lanmetra.thechurchapp

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.view.WindowInsets

import androidx.appcompat.app.ActionBar
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.modules.core.PermissionListener
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.handlers.common.Handler2
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.PushNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    private val app = TestApp()

    /**
     * Launches the main screen, then a fullscreen event detail screen with the given string
     * extras; single() fails unless exactly one activity started.
     */
    private fun eventScreen(vararg extras: Pair<String, String>): FullscreenFragmentActivity {
        val intent = Intent(app.app, ReactFullscreenFragmentActivity::class.java).putExtra(Handler2.EXTRA_HANDLER, EventDetailHandler())
        extras.forEach { intent.putExtra(it.first, it.second) }
        app.launch()
        return app.device.launch(intent).single() as FullscreenFragmentActivity
    }

    /**
     * Builds a fresh menu and lets the activity fill it the way the system does before showing it.
     */
    private fun menuOf(activity: BaseActivity) = MenuBuilder(activity).also { activity.onPrepareOptionsMenu(it) }

    @Test
    fun theToolbarShowsTheUpArrowUnlessSuppressed() {
        val screen = eventScreen()
        screen.setToolbarElevation(true)

        assertTrue(screen.isSupportActionBarShowing())
        assertTrue(screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertEquals(screen.resources.getDimension(R.dimen.toolbar_elevation), ViewCompat.getElevation(screen.findViewById(R.id.main_toolbar)!!))

        // When a suppress_actionbar extra is present, the action bar is hidden.
        assertFalse(eventScreen("suppress_actionbar" to "").isSupportActionBarShowing())
    }

    @Test
    fun theMenuFollowsMediaAndChatAndUpLeavesTheScreen() {
        val screen = eventScreen()
        // With no media on the screen and nothing playing, chat is the only item.
        assertEquals(listOf(R.id.menuitem_chat), menuOf(screen).visibleItems.map { it.itemId })

        app.bridge.setCurrentScreenHasMedia(true)
        app.bridge.updateChatTotalUnreadNumber(3)
        // The play flag lives on a process-wide singleton, so it is toggled back right after the
        // menu is built, which leaves nothing playing for later tests.
        app.bridge.togglePlayPause()
        app.device.idle()
        val menu = menuOf(screen)
        app.bridge.togglePlayPause()

        // The order follows TopBarMenu: now playing, then media actions, then chat.
        assertEquals(listOf(R.id.nowPlayingButton, R.id.media_action_menu_button, R.id.menuitem_chat), menu.visibleItems.map { it.itemId })
        // An unread count of 3 is appended to the chat title; a count of 0 adds nothing.
        assertEquals("Chat (3)", menu.findItem(R.id.menuitem_chat).title)
        screen.onOptionsItemSelected(menu.findItem(R.id.menuitem_chat))
        app.device.idle()
        // Chat opens through a module command sent to React, not through a native screen.
        assertEquals("{moduleCommand={name=openChat}}", app.events("ModuleCommand").single().toString())
        // Home is handled and finishes the screen; after back, the main screen is on top.
        assertTrue(screen.onOptionsItemSelected(MenuBuilder(screen).add(0, android.R.id.home, 0, "up")))
        assertTrue(screen.isFinishing)
        app.device.back()
        assertTrue(TheChurchApp.getTopActivity() is MainActivity)
    }

    @Test
    fun permissionResultsReachTheListenerAndAGrantedPushRequestRegisters() {
        val main = app.launch()
        val results = mutableListOf<Int>()
        main.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 3, PermissionListener { code, _, _ -> results.add(code) })
        val changes = mutableListOf<Any?>()
        LocalBroadcastManager.getInstance(main).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                changes.add(intent.getSerializableExtra(PushNotifications.EXTRA_EVENT))
            }
        }, IntentFilter("pushRegEvent"))

        // A code-3 result with no grant, and a grant under another code, both leave the app
        // unregistered.
        main.onRequestPermissionsResult(3, arrayOf(), intArrayOf())
        main.onRequestPermissionsResult(1, arrayOf(), intArrayOf(PackageManager.PERMISSION_GRANTED))
        app.device.idle()
        assertFalse(PushNotifications.isRegistered(ApplicationInstance.currentInstance))

        main.onRequestPermissionsResult(3, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        app.device.idle()

        // The listener hears every result, whatever its code.
        assertEquals(listOf(3, 1, 3), results)
        // The trailing null is the broadcast without an extra that PushNotifications sends when it
        // stores the registered keys.
        assertEquals(listOf(PushNotifications.Event.PERMISSION_CHANGE, PushNotifications.Event.PERMISSION_CHANGE, null), changes)
        assertTrue(PushNotifications.isRegistered(ApplicationInstance.currentInstance))
        assertEquals(3, app.events("RegistrationForNotificationsUpdated").size)
    }

    @Test
    fun theActivityResultCallbackGetsResults() {
        val main = app.launch()
        var result: Intent? = null
        main.setActivityResultCallback(object : BaseActivity.ActivityResultCallback {
            override fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                result = data
                return true
            }
        })
        val data = Intent("picked")
        main.startActivityForResult(Intent("pick"), 7)

        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, data)

        // The callback returned true, and the data it received is the very intent that was sent
        // back.
        assertEquals(data, result)
    }

    @Test
    fun fullscreenShowsAndHidesTheSystemBarsAndReportsTheActionBar() {
        val screen = eventScreen()
        // Reads only the system bar bits of the types that the window last asked to show.
        val requested = { screen.window.decorView.windowInsetsController!!.requestedVisibleTypes and WindowInsets.Type.systemBars() }

        screen.setSystemBarsVisible(false)
        assertEquals(0, requested())
        screen.setSystemBarsVisible(true)
        assertEquals(WindowInsets.Type.systemBars(), requested())

        // Hiding the navigation bar leaves the support action bar marked as showing, but sets the
        // top bar background to GONE.
        app.bridge.setNavigationBarVisibility(null, false)
        app.device.idle()
        assertTrue(screen.isSupportActionBarShowing())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.top_bar_background)!!.visibility)
    }
}
