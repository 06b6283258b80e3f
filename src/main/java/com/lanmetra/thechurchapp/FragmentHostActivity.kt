/*
 * Shows one handler's screen. onCreate reads the handler from the intent extra, swaps its fragment
 * into the fragment container and styles the bars from it. That same handler is what
 * getNavigationHandler and the bottom bar builder return afterwards.
 */
package com.lanmetra.thechurchapp

import android.os.Bundle

import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.Handler2
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.util.TopBarButtonBuilder

/**
 * Hosts the fragment of the handler passed in its intent, under the toolbar, with the bars themed by
 * that fragment.
 */
open class FragmentHostActivity : BaseActivity() {
    var hostHandler: NavigationHandler? = null
        private set

    open fun getLayoutResId(): Int {
        return R.layout.fragment_host_activity
    }

    fun getHostedNavigationHandler(): NavigationHandler? {
        return hostHandler
    }

    override fun getNavigationHandler(): NavigationHandler? {
        return hostHandler
    }

    /**
     * With no handler, the base activity's builder is used.
     */
    override fun createBottomBarBuilder(): TopBarButtonBuilder.Builder? {
        return hostHandler?.fragment?.themeBuilderForBottomBar ?: super.createBottomBarBuilder()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout goes in first so that the fragment container exists when the transaction
        // below targets it.
        setContentView(getLayoutResId())
        @Suppress("DEPRECATION")
        hostHandler = intent.getParcelableExtra(Handler2.EXTRA_HANDLER)
        setupToolbar()
        // The toolbar's own title view, actionbar_title, shows the title.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val handler = hostHandler ?: return
        // commitNow adds the fragment before the next lines ask it about the toolbar.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, handler.fragment).commitNow()
        if (handler.fragment.suppressMainToolbar()) setBackButtonVisible(false)
        applyTopBarStyle(handler.topBarStyle ?: BarStyle.DEFAULT, true, true)
        showBottomBar()
    }
}
