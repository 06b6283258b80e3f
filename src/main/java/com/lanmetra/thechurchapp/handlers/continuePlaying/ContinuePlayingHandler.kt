/*
 * Navigation handler for the continue-playing screen, tagged with the ContinuePlaying type and the
 * name "continuePlaying". It builds one ContinuePlayingFragment on the first getFragment call and
 * returns that instance until resetFragment drops it. It opens in ContinuePlayingActivity, always
 * reports its content domain as authorized, and deep links to it skip popping back to the main
 * tabs.
 */
package com.lanmetra.thechurchapp.handlers.continuePlaying

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.HandlerType
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler

class ContinuePlayingHandler : ReactNativeHandler() {
    private var fragment: HandlerFragment? = null

    init {
        type = HandlerType.ContinuePlaying
        handlerName = JSON_VALUE
    }

    override fun getFragment(): HandlerFragment {
        if (fragment == null) {
            fragment = ContinuePlayingFragment(this)
        }
        return fragment as HandlerFragment
    }

    override fun resetFragment() {
        fragment = null
    }

    override fun getDefaultActivityClass(): Class<*>? {
        return ContinuePlayingActivity::class.java
    }

    override val isContentDomainAuthorized: Boolean
        get() = true

    override fun shouldPopToMainTabsBeforeDeepLink(): Boolean {
        return false
    }

    companion object {
        const val JSON_VALUE = "continuePlaying"
    }
}
