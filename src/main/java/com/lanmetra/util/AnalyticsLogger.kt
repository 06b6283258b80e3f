package com.lanmetra.util

/** Analytics events go to the log, under their own tag. */
object AnalyticsLogger {
    fun logEvent(event: String, params: Map<String, Any?>?) {
        // Null params are logged as {}, so "opened" with no params reads "opened {}".
        Logger.log("Analytics", "$event ${params ?: emptyMap<String, Any?>()}")
    }
}
