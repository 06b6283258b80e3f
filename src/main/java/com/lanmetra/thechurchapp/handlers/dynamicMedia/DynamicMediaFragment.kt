/*
 * Fragment that mounts the React Native component "DynamicMedia" on a dark background and themes
 * its bars from the owning DynamicMediaHandler. The bottom bar always uses the dark palette with
 * the palette key cleared. The top bar reads the handler's custom style and falls back to its
 * regular top bar style when the custom style is NONE. From that style it picks transparent, dark
 * or light theming.
 */
package com.lanmetra.thechurchapp.handlers.dynamicMedia

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.util.TopBarButtonBuilder

class DynamicMediaFragment : ReactNativeHandlerFragment {
    private var dynamicMediaHandler: DynamicMediaHandler? = null
    override val reactMainComponentName: String
        get() = "DynamicMedia"

    override val themeBuilderForBottomBar: TopBarButtonBuilder.Builder
        get() = super.themeBuilderForBottomBar.palette(DisplayOptions.getDarkThemePalette()).paletteKey(null)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        // The root view is painted with the dark palette's primary color. If super returns no
        // view, nothing is painted.
        view?.setBackgroundColor(DisplayOptions.getDarkThemePalette().primaryColor)
        return view
    }

    override val themeBuilderForTopBar: TopBarButtonBuilder.Builder
        get() {
            var builder: TopBarButtonBuilder.Builder = super.themeBuilderForTopBar
            // After the default constructor the handler is null, so the style is null and the base
            // builder comes back unchanged.
            var topBarStyle: BarStyle? = dynamicMediaHandler?.customTopBarStyle
            if (topBarStyle === BarStyle.NONE) {
                topBarStyle = dynamicMediaHandler?.topBarStyle
            }
            // Hidden and transparent bars get a background of 0, the dark palette's accent as
            // tint, and no palette or palette key.
            if (topBarStyle === BarStyle.HIDDEN || topBarStyle === BarStyle.TRANSPARENT) {
                builder = builder.backgroundColor(0)
                    .tintColor(DisplayOptions.getDarkThemePalette().primaryAccentColor)
                    .palette(null)
                    .paletteKey(null)
            } else if (topBarStyle === BarStyle.DARK) {
                builder = builder.backgroundColor(null).tintColor(null).palette(DisplayOptions.getDarkThemePalette())
            } else if (topBarStyle === BarStyle.LIGHT) {
                builder = builder.backgroundColor(null).tintColor(null).palette(DisplayOptions.getLightThemePalette())
            }
            // Any other style, including null, returns the builder from super untouched.
            return builder
        }

    /**
     * Required default constructor.
     */
    constructor() {}

    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler) {
        dynamicMediaHandler = (this.handler as DynamicMediaHandler)
    }
}
