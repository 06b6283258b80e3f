/*
 * Maps the names used in JSON actions and links to handler classes; Handler2 uses this to pick the
 * class that Gson fills and the class rebuilt from a parcel.
 */
package com.lanmetra.thechurchapp.handlers.common

import com.lanmetra.thechurchapp.handlers.continuePlaying.ContinuePlayingHandler
import com.lanmetra.thechurchapp.handlers.dynamicMedia.DynamicMediaHandler
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler
import com.lanmetra.thechurchapp.handlers.giving.GivingHandler

/** Each handler's type, with the JSON value that names it in actions and links. */
enum class HandlerType(val jsonValue: String, val handlerClass: Class<out Handler2>) {
    ContinuePlaying(ContinuePlayingHandler.JSON_VALUE, ContinuePlayingHandler::class.java),
    DynamicMedia(DynamicMediaHandler.JSON_VALUE, DynamicMediaHandler::class.java),
    EventDetail(EventDetailHandler.JSON_VALUE, EventDetailHandler::class.java),
    Giving(GivingHandler.JSON_VALUE, GivingHandler::class.java);

    companion object {
        /**
         * Returns null for a null or unknown value, which Handler2.fromJson treats as no handler.
         */
        @JvmStatic
        fun fromJsonValue(jsonValue: String?): HandlerType? = values().find { it.jsonValue == jsonValue }
    }
}
