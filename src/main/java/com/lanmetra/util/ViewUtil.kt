/*
 * Shows or hides a view that may be null; a hidden view is GONE and gives up its layout space.
 */
package com.lanmetra.util

import android.view.View

object ViewUtil {
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
