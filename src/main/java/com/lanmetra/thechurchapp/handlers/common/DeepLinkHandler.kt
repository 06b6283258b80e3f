/*
 * Turns a link, or an intent's action extra, into navigation handlers and navigates each with no
 * activity, so each screen starts in a new task.
 */
package com.lanmetra.thechurchapp.handlers.common

import android.content.Intent
import android.net.Uri

import com.lanmetra.util.AnalyticsLogger
import com.lanmetra.util.LinkUtil

/** Opens the screens that a link or an intent's action names. */
object DeepLinkHandler {
    fun isDeepLink(uri: Uri?): Boolean = uri != null && LinkUtil.isDeepLink(uri)

    fun handleUri(uri: Uri?, source: String) {
        val handlers = NavigationHandler.getSapHandlersFromUri(uri)
        // Every link is logged, with handled false when it named no known navigation handler.
        AnalyticsLogger.logEvent("deepLink", hashMapOf("uri" to uri.toString(), "source" to source, "handled" to handlers.isNotEmpty()))
        handlers.forEach { it.navigate(null) }
    }

    fun handleIntent(intent: Intent) {
        NavigationHandler.getSapHandlerFromIntent(intent)?.navigate(null)
    }
}
