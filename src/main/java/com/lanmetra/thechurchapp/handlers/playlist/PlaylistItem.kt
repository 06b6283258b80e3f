package com.lanmetra.thechurchapp.handlers.playlist

/** A media item the app knows by key: its download state and where playback last stopped. */
class PlaylistItem(val key: String) {
    enum class DownloadState {
        DOWNLOAD_PENDING, DOWNLOAD_IN_PROGRESS, DOWNLOAD_COMPLETE, UNKNOWN
    }

    /**
     * A new item has an UNKNOWN download state and no saved play position (null).
     */
    var downloadState = DownloadState.UNKNOWN
    var lastPlayedPosition: Int? = null
}
