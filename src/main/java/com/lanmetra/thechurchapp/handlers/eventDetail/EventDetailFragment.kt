/*
 * Fragment that mounts the React Native component "Events" for the event detail screen. Its top
 * bar clears any fixed background and tint and draws from the palette keyed "theme". Unlike the
 * other fragments here, it keeps no typed handler reference.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail

import android.annotation.SuppressLint

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.util.TopBarButtonBuilder

class EventDetailFragment : ReactNativeHandlerFragment {
    override val reactMainComponentName: String?
        get() = "Events"

    override val themeBuilderForTopBar: TopBarButtonBuilder.Builder
        get() = super.themeBuilderForTopBar.backgroundColor(null).tintColor(null).paletteKey("theme")

    /**
     * Required default constructor.
     */
    constructor() {}

    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler)
}
