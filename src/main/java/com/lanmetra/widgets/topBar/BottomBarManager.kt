/*
 * Reuses TopBarManager's palette and style resolution, changing only the fallback palette and the
 * views it paints.
 */
package com.lanmetra.widgets.topBar

import android.content.res.ColorStateList

import com.google.android.material.bottomnavigation.BottomNavigationView

import com.lanmetra.thechurchapp.BaseActivity
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions

/** Applies a builder's look to the activity's bottom tab bar. */
class BottomBarManager(activity: BaseActivity) : TopBarManager(activity) {
    /**
     * The bottom bar falls back to the light theme palette, not to the app's own colours.
     */
    override fun defaultPalette() = DisplayOptions.getLightThemePalette()

    /**
     * The action mode flag is ignored here, and without a bottom_tabbar view nothing is painted.
     */
    override fun applyColors(actionMode: Boolean, background: Int, tint: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_tabbar)?.apply {
            setBackgroundColor(background)
            itemIconTintList = ColorStateList.valueOf(tint)
            itemTextColor = ColorStateList.valueOf(tint)
        }
    }
}
