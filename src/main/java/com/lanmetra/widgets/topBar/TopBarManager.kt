package com.lanmetra.widgets.topBar

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lanmetra.thechurchapp.BaseActivity
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.dataObjects.ColorPalette
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.TopBarButtonBuilder

/**
 * Applies a builder's look to the activity's top bar, or to the action mode bar while a mode is
 * attached. The style of the main top bar ("dark" or "light") is kept as the app's primary top bar
 * style, and a change of it is broadcast as "TopBarStyleChanged".
 */
open class TopBarManager(protected val activity: BaseActivity) {
    fun apply(builder: TopBarButtonBuilder.Builder) {
        val appInstance = ApplicationInstance.currentInstance
        val palette = builder.palette ?: appInstance.displayOptions.getPalette(builder.paletteKey)
            ?: (if (builder.themedLook) appInstance.displayOptions.getPalette("theme") else null)
            ?: defaultPalette()
        val background = builder.backgroundColor ?: palette.primaryColor
        val tint = builder.tintColor ?: palette.primaryAccentColor
        // Translucent or dark backgrounds count as "dark": an alpha below 128 or a luminance below
        // 0.5. For example, opaque white is "light" and black is "dark".
        val style = builder.style ?: if (Color.alpha(background) < 128 || ColorUtils.calculateLuminance(background) < 0.5) "dark" else "light"
        // Colours are applied whatever the style turns out to be.
        applyColors(builder.actionMode != null, background, tint)
        // Only the main top bar records the style; bottom bars and action mode bars never change
        // it. An unchanged style is not broadcast again.
        if (builder.barGravity == Gravity.TOP && builder.actionMode == null && style != appInstance.primaryTopBarStyle) {
            appInstance.primaryTopBarStyle = style
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("TopBarStyleChanged").putExtra("style", style))
        }
    }

    protected open fun defaultPalette() = ColorPalette(activity.getColor(R.color.primary), activity.getColor(R.color.on_primary))

    protected open fun applyColors(actionMode: Boolean, background: Int, tint: Int) {
        // With an action mode, the context bar is coloured instead of the top bar, but the title
        // tint always goes to actionbar_title.
        val barId = if (actionMode) androidx.appcompat.R.id.action_context_bar else R.id.top_bar_background
        activity.findViewById<View>(barId)?.setBackgroundColor(background)
        activity.findViewById<TextView>(R.id.actionbar_title)?.setTextColor(tint)
    }
}
