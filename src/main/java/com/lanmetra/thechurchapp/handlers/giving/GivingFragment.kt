/*
 * Fragment that mounts the React Native component "Giving" and suppresses the main toolbar. Its
 * top bar clears any fixed background and tint and takes its colors from the palette keyed
 * "theme".
 */
package com.lanmetra.thechurchapp.handlers.giving

import android.annotation.SuppressLint

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.util.TopBarButtonBuilder

class GivingFragment : ReactNativeHandlerFragment {
    override val reactMainComponentName: String?
        get() = "Giving"

    override val themeBuilderForTopBar: TopBarButtonBuilder.Builder
        get() = super.themeBuilderForTopBar.backgroundColor(null).tintColor(null).paletteKey("theme")

    /**
     * Returning true keeps the host's main toolbar suppressed while this fragment shows.
     */
    override fun suppressMainToolbar(): Boolean {
        return true
    }

    /**
     * Required default constructor.
     */
    constructor() {}

    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler)
}
