/*
 * Reads build facts through the application context held by TheChurchApp. A boolean resource marks
 * an app-utility build, and getDebugInfo joins package, version name, SDK level, device, install
 * id and launch count into one semicolon-separated line.
 */
package com.lanmetra.thechurchapp.api

import android.os.Build

import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.util.DeviceInfo

object ApiDebugInfo {
    /** An app-utility build sets the app_utility flag in its resources. */
    fun isAppUtility(): Boolean = TheChurchApp.getAppContext().resources.getBoolean(R.bool.app_utility)

    fun getDebugInfo(): String {
        val context = TheChurchApp.getAppContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "package=${context.packageName}; version=$version; sdk=${Build.VERSION.SDK_INT}; " +
            "device=${Build.MANUFACTURER} ${Build.MODEL}; installId=${DeviceInfo.getUserInstallId()}; launchCount=${TheChurchApp.getLaunchCount()}"
    }
}
