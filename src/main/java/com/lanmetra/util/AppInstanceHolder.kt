package com.lanmetra.util

/** Holds the app that is current when it is asked for. */
class AppInstanceHolder private constructor(private val appInstance: ApplicationInstance) {
    fun getAppInstance(): ApplicationInstance = appInstance

    companion object {
        @JvmStatic
        fun getCurrent(): AppInstanceHolder = AppInstanceHolder(ApplicationInstance.currentInstance)

        fun setGuestToken(token: String?) {
            // Throws, as currentInstance does, when no app is current.
            ApplicationInstance.currentInstance.appUser.guestToken = token
        }
    }
}
