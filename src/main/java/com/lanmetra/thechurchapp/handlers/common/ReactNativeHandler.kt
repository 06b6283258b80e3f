package com.lanmetra.thechurchapp.handlers.common

import android.os.Bundle

/**
 * A handler whose screen is a React Native component; its props tell the component how the screen
 * was opened.
 */
abstract class ReactNativeHandler : NavigationHandler() {
    open val isContentDomainAuthorized: Boolean
        get() = false

    /**
     * Defaults to the handler name.
     */
    open val defaultNativeEventKey: String
        get() = handlerName

    open val defaultTopBarStyle: BarStyle?
        get() = BarStyle.DEFAULT

    open val defaultOnScrollTopBarStyle: BarStyle?
        get() = null

    /**
     * Builds a new Bundle on each read; unset styles go in as null strings.
     */
    open val props: Bundle
        get() = Bundle().apply {
            putString("nativeEventKey", defaultNativeEventKey)
            putString("topBarStyle", defaultTopBarStyle?.name)
            putString("onScrollTopBarStyle", defaultOnScrollTopBarStyle?.name)
            putBoolean("isContentDomainAuthorized", isContentDomainAuthorized)
        }

    init {
        // Every new handler, including one rebuilt from a parcel, starts with the default style,
        // since the style is not parcelled.
        topBarStyle = defaultTopBarStyle
    }
}
