package com.lanmetra.util

import com.lanmetra.thechurchapp.auth.AuthManager
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions

/** One app of the shell, by key: its user, sign-in and display options. */
class ApplicationInstance(val appKey: String) {
    val appUser = AppUser()
    val authManager = AuthManager(this)
    var displayOptions = DisplayOptions()
    var primaryTopBarStyle: String? = null

    companion object {
        lateinit var rootInstance: ApplicationInstance
        lateinit var currentInstance: ApplicationInstance

        @JvmStatic
        @JvmName("current")
        fun getCurrentInstance(): ApplicationInstance = currentInstance

        /** The first app opened is the root app; the app opened last is the current one. */
        fun open(appKey: String): ApplicationInstance {
            if (!::rootInstance.isInitialized) rootInstance = ApplicationInstance(appKey)
            currentInstance = if (rootInstance.appKey == appKey) rootInstance else ApplicationInstance(appKey)
            return currentInstance
        }
    }
}
