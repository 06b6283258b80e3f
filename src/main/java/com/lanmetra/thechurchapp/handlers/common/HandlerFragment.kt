/*
 * Gives each handler screen default top and bottom bar builders, and lets it ask its host to hide
 * the back button.
 */
package com.lanmetra.thechurchapp.handlers.common

import android.view.Gravity

import androidx.fragment.app.Fragment

import com.lanmetra.util.TopBarButtonBuilder

/** A handler's screen; its builders theme the host's bars for it. */
open class HandlerFragment : Fragment() {
    /**
     * requireActivity throws unless the fragment is attached, so these builders can be read only
     * while it is.
     */
    open val themeBuilderForTopBar: TopBarButtonBuilder.Builder
        get() = TopBarButtonBuilder.Builder(requireActivity()).setName("topBar").setGravity(Gravity.TOP)

    open val themeBuilderForBottomBar: TopBarButtonBuilder.Builder
        get() = TopBarButtonBuilder.Builder(requireActivity()).setName("bottomBar").setGravity(Gravity.BOTTOM)

    open fun suppressMainToolbar(): Boolean {
        return false
    }
}
