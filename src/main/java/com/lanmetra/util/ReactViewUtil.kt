/*
 * Helpers between native code and React: pausing a delegate that may be absent, and turning a Gson
 * object into a React map.
 */
package com.lanmetra.util

import com.facebook.react.ReactDelegate
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.google.gson.JsonObject

object ReactViewUtil {
    fun onHostPause(reactDelegate: ReactDelegate?) {
        reactDelegate?.onHostPause()
    }

    /** Strings, booleans, numbers and nested objects are carried over. */
    fun toReadableMap(json: JsonObject): ReadableMap {
        val map = Arguments.createMap()
        for ((key, value) in json.entrySet()) {
            // Arrays and JSON nulls match no branch and are dropped; booleans are tested before
            // numbers, and every number becomes a double, so 3 arrives as 3.0.
            when {
                value.isJsonObject -> map.putMap(key, toReadableMap(value.asJsonObject))
                value.isJsonPrimitive && value.asJsonPrimitive.isBoolean -> map.putBoolean(key, value.asBoolean)
                value.isJsonPrimitive && value.asJsonPrimitive.isNumber -> map.putDouble(key, value.asDouble)
                value.isJsonPrimitive -> map.putString(key, value.asString)
            }
        }
        return map
    }
}
