package com.lanmetra.thechurchapp.handlers.playlist

/** The media items of this run, by key. */
object PlaylistLibrary {
    private val items = HashMap<String, PlaylistItem>()

    /**
     * A null or unknown key gives null; only obtainItem creates items.
     */
    fun getItem(key: String?): PlaylistItem? = items[key]

    fun obtainItem(key: String): PlaylistItem = items.getOrPut(key) { PlaylistItem(key) }
}
