package com.lanmetra.thechurchapp

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.PresentationStyle

/**
 * This version of FragmentHostActivity lays its content out behind the system bars
 */
open class FullscreenFragmentActivity : FragmentHostActivity() {
    /**
     * Isolate the different setting of fullscreen flags
     *
     * @param visible True to clear the fullscreen flag, false to set it
     */
    @Suppress("DEPRECATION")
    private fun setFullscreenFlags(visible: Boolean) {
        // True clears FLAG_FULLSCREEN and forces not-fullscreen, false does the opposite.
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        }
        else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onTopBarStyleApplied() {
        super.onTopBarStyleApplied()

        // place the fragment over or below the toolbar
        val fragment = findViewById<View>(R.id.fragment_container)
        // Both branches change these params in place and set them back on the view, so the
        // constraint changes take effect in the layout.
        val params = fragment?.layoutParams as? ConstraintLayout.LayoutParams

        val topBarStyle = getNavigationHandler()?.topBarStyle
        // Transparent or hidden bars, and KITMODAL screens, let the content start at the top edge
        // under the toolbar; other screens begin below the toolbar container.
        if (topBarStyle == BarStyle.TRANSPARENT || topBarStyle == BarStyle.HIDDEN || getNavigationHandler()?.presentationStyle == PresentationStyle.KITMODAL) {
            // pin the fragment to the top of the parent
            params?.apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = ConstraintLayout.LayoutParams.UNSET
            }?.also {
                fragment?.layoutParams = it
            }
        }
        else {
            // redirect layout to toolbar container
            params?.apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                topToBottom = R.id.toolbar_container
            }?.also {
                fragment?.layoutParams = it
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        val decorView = window.decorView

        // This must happen before super.onCreate so the window lays out edge to edge from the
        // first layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // work with system insets instead of fitting ourselves around
            window.setDecorFitsSystemWindows(false)
        }
        else {
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    @Suppress("DEPRECATION") View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    @Suppress("DEPRECATION") View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    @Suppress("DEPRECATION") View.SYSTEM_UI_FLAG_VISIBLE
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * @return True if the support action bar is showing, false otherwise
     */
    fun isSupportActionBarShowing(): Boolean {
        val actionBar = supportActionBar

        return null != actionBar && actionBar.isShowing
    }

    /**
     * Set whether the system bars are visible or not
     *
     * @param visible True to show the system bars, false otherwise
     */
    fun setSystemBarsVisible(visible: Boolean) {
        val decorView = window.decorView

        // From Android S the insets controller is used; older versions use the deprecated window
        // flags and system UI visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val types = WindowInsets.Type.systemBars()

            if (visible) decorView.windowInsetsController?.show(types)
            else decorView.windowInsetsController?.hide(types)
        }
        else {
            // make sure we reset the flags appropriately so we go full screen
            setFullscreenFlags(visible)
            val uiOptions = decorView.systemUiVisibility

            // Only the hide-navigation bit is changed; the layout flags set in onCreate stay in
            // place.
            decorView.systemUiVisibility =
                if (visible) uiOptions and @Suppress("DEPRECATION") View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                else uiOptions or @Suppress("DEPRECATION") View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fullscreen_fragment_host_activity
    }
}
