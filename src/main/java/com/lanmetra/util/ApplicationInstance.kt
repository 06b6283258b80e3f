package com.lanmetra.util

import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.auth.AuthManager
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions

/** One app of the shell, by key: its user, sign-in and display options. */
class ApplicationInstance(val appKey: String) {
    val appUser = AppUser()
    val authManager = AuthManager(this)
    var displayOptions = DisplayOptions()
    var primaryTopBarStyle: String? = null

    companion object {
        @JvmStatic
        val rootInstance: ApplicationInstance
            get() = TheChurchApp.getApp().rootAppInstance!!

        val currentInstance: ApplicationInstance
            get() = TheChurchApp.getApp().currentAppInstance!!

        @JvmStatic
        @JvmName("current")
        fun getCurrentInstance(): ApplicationInstance = currentInstance

        /** The first app opened is the root app; the app opened last is the current one. */
        fun open(appKey: String): ApplicationInstance = TheChurchApp.getApp().run {
            val root = rootAppInstance ?: ApplicationInstance(appKey).also { rootAppInstance = it }
            (if (root.appKey == appKey) root else ApplicationInstance(appKey)).also { currentAppInstance = it }
        }
    }
}
