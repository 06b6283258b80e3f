package com.lanmetra.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import com.google.gson.JsonObject
import com.lanmetra.thechurchapp.MainActivity
import com.lanmetra.thechurchapp.ReactPlatformBridge
import com.lanmetra.thechurchapp.TheChurchApp
import java.util.UUID

object DeviceInfo {
    @JvmStatic
    fun isLargeScreen(): Boolean = ScreenUtil.isTablet()

    /** Up from the last screen of the task goes to the main screen of the current app. */
    fun navigateUp(activity: Activity) {
        // Does nothing while other screens remain below this one in the task.
        if (activity.isTaskRoot) {
            MainActivity.launcher.launch(ApplicationInstance.currentInstance.appKey, activity, 0)
        }
    }

    /** The chat lives in the Common React module, which is asked to open it. */
    fun openChat() {
        ReactPlatformBridge.emitModuleCommandJson(JsonObject().apply { addProperty("name", "openChat") })
    }

    /** A random id made on first use and kept for the life of the install. */
    fun getUserInstallId(): String {
        // Kept in the private "device" preferences, so clearing app data makes a new id.
        val preferences = TheChurchApp.getAppContext().getSharedPreferences("device", Context.MODE_PRIVATE)
        return preferences.getString("userInstallId", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("userInstallId", it).apply() }
    }

    /**
     * Only checks that the package is installed, not its version or state. A missing package gives
     * false.
     */
    fun isGooglePlayServicesAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
