package com.lanmetra.util

import android.app.Activity
import android.view.Gravity

import androidx.appcompat.view.ActionMode

import com.lanmetra.thechurchapp.BaseActivity
import com.lanmetra.thechurchapp.dataObjects.ColorPalette

object TopBarButtonBuilder {
    /**
     * The look of one bar. Colours resolve in order: an explicit background or tint, the palette, the
     * palette the app names by paletteKey, and, when themed, the app's "theme" palette.
     */
    class Builder(val activity: Activity) {
        var barName: String? = null
            private set
        /**
         * Only Gravity.BOTTOM goes to the bottom bar; any other value means the top bar.
         */
        var barGravity = Gravity.TOP
            private set
        var actionMode: ActionMode? = null
            private set
        /**
         * Counts only when no palette was set and paletteKey finds none.
         */
        var themedLook = false
            private set
        var style: String? = null
            private set
        var backgroundColor: Int? = null
            private set
        var tintColor: Int? = null
            private set
        var palette: ColorPalette? = null
            private set
        var paletteKey: String? = null
            private set

        fun setName(name: String?) = apply { barName = name }

        fun setGravity(gravity: Int) = apply { barGravity = gravity }

        fun attachActionMode(mode: ActionMode?) = apply { actionMode = mode }

        fun setThemed(themed: Boolean) = apply { themedLook = themed }

        fun style(style: String?) = apply { this.style = style }

        /**
         * Passing null clears the colour, so the palette supplies it instead.
         */
        fun backgroundColor(color: Int?) = apply { backgroundColor = color }

        /**
         * color and tint are aliases of backgroundColor and tintColor.
         */
        fun color(color: Int?) = backgroundColor(color)

        fun tintColor(color: Int?) = apply { tintColor = color }

        fun tint(color: Int?) = tintColor(color)

        fun palette(palette: ColorPalette?) = apply { this.palette = palette }

        fun paletteKey(key: String?) = apply { paletteKey = key }

        /** Applies the look to the activity's bar at this builder's gravity. */
        fun show() {
            // Nothing is applied when the activity is not a BaseActivity.
            val baseActivity = activity as? BaseActivity ?: return
            if (barGravity == Gravity.BOTTOM) baseActivity.getBottomBarManager().apply(this) else baseActivity.getTopBarManager().apply(this)
        }

        fun commit() = show()
    }
}
