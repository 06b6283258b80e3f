package com.lanmetra.thechurchapp.media

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment

/** A screen that may play media; it keeps the system bar insets that its content must keep clear of. */
open class MediaFragment : HandlerFragment() {
    var safeAreaInsets: Rect? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Insets are kept as they arrive and returned unconsumed, so child views still get them.
        // safeAreaInsets stays null until the first dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            safeAreaInsets = Rect(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
            insets
        }
    }
}
