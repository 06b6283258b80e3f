/*
 * Reports the shared playback manager's playing flag to React as a map with a single boolean
 * entry.
 */
package com.lanmetra.thechurchapp.media

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object MediaPlaybackStateHelper {
    fun getPlaybackStateInfo(): WritableMap = Arguments.createMap().apply {
        putBoolean("isPlaying", MediaPlaybackManager.getInstance().isPlaying)
    }
}
