/*
 * Stores two facts in the "push" preferences: the set of registered app keys, and whether the
 * in-app prompt has been shown. The usual path is promptIfNeeded, then registerWithSoftPrompt,
 * then register on a yes, and registerToken once the permission is held. unregister removes a key
 * through the same stored set.
 */
package com.lanmetra.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lanmetra.push.PushService
import com.lanmetra.thechurchapp.BaseActivity
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.handlers.app.AppHandler

/**
 * Registration of the shell's apps for push notifications. Each registered app key is kept; a change
 * is broadcast as ACTION_REGISTER_FOR_PUSH_NOTIFICATIONS. Without the permission, registering asks
 * for it with request code 3, and BaseActivity registers the token once it is granted.
 */
object PushNotifications {
    const val EXTRA_EVENT = "event"
    const val ACTION_REGISTER_FOR_PUSH_NOTIFICATIONS = "pushRegEvent"
    const val PERMISSION_REQUEST_CODE = 3

    enum class Event {
        PERMISSION_CHANGE
    }

    private val context: Context
        get() = TheChurchApp.getAppContext()

    private val preferences
        get() = context.getSharedPreferences("push", Context.MODE_PRIVATE)

    /**
     * Read fresh from preferences on every access; register and unregister build a new set with
     * plus or minus rather than changing the stored one, and adding a key already present still
     * rewrites the set and broadcasts.
     */
    private var registeredKeys: Set<String>
        get() = preferences.getStringSet("registered", emptySet())!!
        set(keys) {
            preferences.edit().putStringSet("registered", keys).apply()
            // This broadcast carries no EXTRA_EVENT, so receivers reading that extra get null.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REGISTER_FOR_PUSH_NOTIFICATIONS))
        }

    fun getPushToken(): String = PushService.getToken(context)

    fun isRegistered(appInstance: ApplicationInstance): Boolean = appInstance.appKey in registeredKeys

    fun registerToken(appInstance: ApplicationInstance) {
        registeredKeys = registeredKeys + appInstance.appKey
    }

    fun unregister(appHandler: AppHandler) {
        registeredKeys = registeredKeys - appHandler.appKey
    }

    /**
     * Below API 33 there is no runtime POST_NOTIFICATIONS permission, so only the app's
     * notification switch counts there.
     */
    fun isPermissionEnabled(): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

    fun register(appInstance: ApplicationInstance) {
        // With no BaseActivity on top, the permission request is skipped and nothing is
        // registered.
        if (isPermissionEnabled()) {
            registerToken(appInstance)
        } else {
            (TheChurchApp.getTopActivity() as? BaseActivity)?.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQUEST_CODE)
        }
    }

    /** The app's own prompt comes first; only a yes goes on to register. */
    fun registerWithSoftPrompt(appInstance: ApplicationInstance) {
        // Returns before marking the prompt as shown, so a later call can still prompt.
        val activity = TheChurchApp.getTopActivity() as? BaseActivity ?: return
        // Marked before the dialog shows, so choosing "Not now" or dismissing the dialog also
        // stops promptIfNeeded from prompting again.
        preferences.edit().putBoolean("prompted", true).apply()
        AlertDialog.Builder(activity)
            .setMessage(R.string.push_prompt)
            .setPositiveButton(R.string.push_prompt_allow) { _, _ -> register(appInstance) }
            .setNegativeButton(R.string.push_prompt_not_now, null)
            .show()
    }

    /** Prompts once for the current app while it is not registered. */
    fun promptIfNeeded() {
        val appInstance = ApplicationInstance.currentInstance
        if (!isRegistered(appInstance) && !preferences.getBoolean("prompted", false)) {
            registerWithSoftPrompt(appInstance)
        }
    }

    fun openSystemSettings() {
        // The app context is not an activity, so the settings screen needs FLAG_ACTIVITY_NEW_TASK
        // to start.
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
