/*
 * Looks up an app's palettes by key, and offers fixed dark and light palettes that do not depend
 * on any app.
 */
package com.lanmetra.thechurchapp.dataObjects

import android.graphics.Color

/** An app's colour palettes, by key ("theme" is the app's own). */
class DisplayOptions(private val palettes: Map<String, ColorPalette> = emptyMap()) {
    /**
     * An unknown or null key returns null, as does any key with the empty default map.
     */
    fun getPalette(key: String?): ColorPalette? = palettes[key]

    companion object {
        private val darkThemePalette = ColorPalette(Color.rgb(18, 18, 18), Color.WHITE)
        private val lightThemePalette = ColorPalette(Color.WHITE, Color.rgb(30, 58, 95))

        @JvmStatic
        fun getDarkThemePalette(): ColorPalette = darkThemePalette

        @JvmStatic
        fun getLightThemePalette(): ColorPalette = lightThemePalette
    }
}
