package com.lanmetra.util

import android.net.Uri

/** The app's own links: deep links in its scheme, and https links to its host. */
object LinkUtil {
    const val DEEP_LINK_SCHEME = "thechurchapp"
    const val APP_HOST = "app.lanmetra.com"

    @JvmStatic
    fun isDeepLink(uri: Uri): Boolean = DEEP_LINK_SCHEME == uri.scheme

    /**
     * Plain http links, and any other host including subdomains, are not internal.
     */
    fun isInternalLink(uri: Uri): Boolean = "https" == uri.scheme && APP_HOST == uri.host

    /** The request headers of the current app: its default provider's sign-in, else its guest token. */
    fun getHeaders(): Map<String, String> {
        val appInstance = ApplicationInstance.currentInstance
        val headers = appInstance.authManager.getProvider(null)?.getAuthHeaders()?.associate { it.getName() to it.getValue() }.orEmpty()
        val guestToken = appInstance.appUser.guestToken
        // The guest token is sent only when the provider gives no headers, so the two never go out
        // together.
        return if (headers.isEmpty() && guestToken != null) mapOf("X-Guest-Token" to guestToken) else headers
    }
}
