/*
 * Fragment that mounts the React Native component named "ContinuePlaying" and suppresses the main
 * toolbar. Both its top and bottom bars clear any fixed background and tint, so they take their
 * colors from the light theme palette.
 */
package com.lanmetra.thechurchapp.handlers.continuePlaying

import android.annotation.SuppressLint

import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.util.TopBarButtonBuilder

class ContinuePlayingFragment : ReactNativeHandlerFragment {
    /**
     * This is set only by the handler constructor. It stays null when the system recreates the
     * fragment through the default constructor.
     */
    private var continuePlayingHandler: ContinuePlayingHandler? = null
    override val reactMainComponentName: String?
        get() = "ContinuePlaying"

    override fun suppressMainToolbar(): Boolean {
        return true
    }

    override val themeBuilderForBottomBar: TopBarButtonBuilder.Builder
        get() = super.themeBuilderForBottomBar.backgroundColor(null).tintColor(null).palette(DisplayOptions.getLightThemePalette())

    override val themeBuilderForTopBar: TopBarButtonBuilder.Builder
        get() = super.themeBuilderForTopBar.backgroundColor(null).tintColor(null).palette(DisplayOptions.getLightThemePalette())

    /**
     * Required default constructor.
     */
    constructor() {}

    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler) {
        // The cast throws ClassCastException unless the handler passed in is a
        // ContinuePlayingHandler.
        continuePlayingHandler = (this.handler as ContinuePlayingHandler)
    }
}
