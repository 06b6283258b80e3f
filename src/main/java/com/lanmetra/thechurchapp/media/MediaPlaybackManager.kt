package com.lanmetra.thechurchapp.media

import android.app.Activity

import com.google.gson.JsonObject
import com.lanmetra.thechurchapp.ReactPlatformBridge
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary

/** The app's playback state: whether media plays, and the play position kept for each item. */
class MediaPlaybackManager private constructor() {
    var isPlaying = false
        private set

    /** The now playing screen belongs to the Common React module, which is asked to show it. */
    fun showNowPlaying(activity: Activity) {
        // The activity is not used. React receives the command with the name showNowPlaying.
        ReactPlatformBridge.emitModuleCommandJson(JsonObject().apply { addProperty("name", "showNowPlaying") })
    }

    fun getPlaylistItem(key: String?): PlaylistItem? = PlaylistLibrary.getItem(key)

    fun setPlayPosition(key: String, position: Int) {
        PlaylistLibrary.obtainItem(key).lastPlayedPosition = position
    }

    /**
     * An unknown key is ignored here, while setPlayPosition would create the item.
     */
    fun removePlayState(key: String) {
        PlaylistLibrary.getItem(key)?.lastPlayedPosition = null
    }

    fun togglePlayPause() {
        // This only flips the flag. The top bar menu reads it the next time it is rebuilt.
        isPlaying = !isPlaying
    }

    companion object {
        /**
         * Made once, when the class loads; getInstance always returns this one.
         */
        private val instance = MediaPlaybackManager()

        @JvmStatic
        fun getInstance(): MediaPlaybackManager = instance
    }
}
