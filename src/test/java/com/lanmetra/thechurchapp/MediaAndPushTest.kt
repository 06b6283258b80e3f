/*
 * Exercises the media and push-notification methods of ReactPlatformBridge after a normal launch,
 * reading callback results through TestApp.call and emitted events through TestApp.events. Each
 * bridge call that posts work is followed by device.idle, so the assertions after it see its
 * effects. The media test covers how download states map to status strings, stored play positions
 * and the play/pause toggle. The push test walks permission, registration, unregistration, the
 * prompt dialog and the settings screen in that order, and each step depends on the state the
 * previous one left.
 */
package com.lanmetra.thechurchapp

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem.DownloadState
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary
import com.lanmetra.util.PushNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MediaAndPushTest {
    private val app = TestApp()

    @Test
    fun downloadStatesPlayPositionsAndPlaybackReachReact() {
        app.launch()
        // Pending and in-progress both report "in_progress", and complete reports "completed".
        val states = mapOf(DownloadState.DOWNLOAD_PENDING to "in_progress", DownloadState.DOWNLOAD_IN_PROGRESS to "in_progress",
            DownloadState.DOWNLOAD_COMPLETE to "completed")
        states.forEach { (state, status) ->
            PlaylistLibrary.obtainItem("song").downloadState = state
            assertEquals(listOf(status), app.call { app.bridge.getMediaDownloadState("song", it) })
        }
        // A key with no item reports "none".
        assertEquals(listOf("none"), app.call { app.bridge.getMediaDownloadState("unknown", it) })
        // A download broadcast for an unknown key is forwarded to React as one
        // DownloadStatusChanged event with status none.
        LocalBroadcastManager.getInstance(app.app).sendBroadcast(Intent("mediaDownloadEvent").putExtra("downloadKey", "unknown"))
        app.device.idle()
        assertEquals("{status=none, key=unknown}", app.events("DownloadStatusChanged").single().toString())

        app.call { app.bridge.setMediaPlayPositionForKey("song", 90, it) }
        assertEquals(listOf(90), app.call { app.bridge.getMediaPlayPositionForKey("song", it) })
        // After the play state is removed, the position callback receives null instead of 90.
        app.call { app.bridge.removeMediaPlayStateForKey("song", it) }
        assertEquals(listOf(null), app.call { app.bridge.getMediaPlayPositionForKey("song", it) })

        // Compares the playback info as strings before and after one toggle; the second toggle at
        // the end flips it back.
        val before = app.call { app.bridge.getMediaPlaybackStateInfo(it) }.single().toString()
        app.bridge.togglePlayPause()
        app.device.idle()
        assertNotEquals(before, app.call { app.bridge.getMediaPlaybackStateInfo(it) }.single().toString())
        app.bridge.togglePlayPause()
    }

    @Test
    fun pushRegistrationFollowsThePermissionAndIsReported() {
        val main = app.launch()
        val registered = { app.call { app.bridge.isActiveAppRegisteredForPushNotifications(it) }.single() }

        app.bridge.registerActiveAppForPushNotifications()
        app.device.idle()
        // Without the permission, registering requests POST_NOTIFICATIONS and leaves the app
        // unregistered.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        assertEquals(listOf(false), app.call { app.bridge.isPermissionEnabledForPushNotifications(it) })
        assertEquals(false, registered())

        // Once the permission is granted, the next registration succeeds and emits exactly one
        // RegistrationForNotificationsUpdated event.
        shadowOf(app.app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.bridge.registerActiveAppForPushNotifications()
        app.device.idle()
        assertEquals(true, registered())
        assertEquals(1, app.events("RegistrationForNotificationsUpdated").size)

        // Unregistering takes the app key.
        app.bridge.unregisterAppFromPushNotifications("BNBD8V")
        app.device.idle()
        assertEquals(false, registered())

        // The prompt shows an AlertDialog, and clicking its positive button registers the app
        // again while the permission granted above still holds.
        app.bridge.dispatchPushNotificationPromptIfNeeded()
        app.device.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.device.idle()
        assertEquals(true, registered())

        app.bridge.openSystemPushNotificationSettings()
        app.device.idle()
        // Opening the settings starts an activity with the app notification settings action.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app.app as Application).nextStartedActivity.action)
    }
}
