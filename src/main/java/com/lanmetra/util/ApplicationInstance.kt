package com.lanmetra.util

import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.auth.AuthManager
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.dataObjects.ColorPalette
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions

/** One app of the shell, by key: its user, sign-in and display options. */
class ApplicationInstance(val appKey: String) {
    val appUser = AppUser()
    /**
     * Built at construction, so the app context must exist before any instance is made.
     */
    val authManager = AuthManager(this)
    /** The app's "theme" palette is made of its own colours. */
    var displayOptions = DisplayOptions(mapOf("theme" to TheChurchApp.getAppContext().let { context ->
        ColorPalette(context.getColor(R.color.primary), context.getColor(R.color.on_primary))
    }))
    var primaryTopBarStyle: String? = null

    companion object {
        @JvmStatic
        val rootInstance: ApplicationInstance
            get() = TheChurchApp.getApp().rootAppInstance!!

        /**
         * Both getters throw until open has run once.
         */
        val currentInstance: ApplicationInstance
            get() = TheChurchApp.getApp().currentAppInstance!!

        @JvmStatic
        @JvmName("current")
        fun getCurrentInstance(): ApplicationInstance = currentInstance

        /** The first app opened is the root app; the app opened last is the current one. */
        fun open(appKey: String): ApplicationInstance = TheChurchApp.getApp().run {
            // The root is made only once. Opening the root's key again returns that same root, but
            // any other key gets a new instance every time, even a key opened before.
            val root = rootAppInstance ?: ApplicationInstance(appKey).also { rootAppInstance = it }
            (if (root.appKey == appKey) root else ApplicationInstance(appKey)).also { currentAppInstance = it }
        }
    }
}
