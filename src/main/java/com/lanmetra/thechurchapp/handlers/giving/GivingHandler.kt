/*
 * Navigation handler for giving, tagged with the Giving type and the name "giving". It lazily
 * creates one GivingFragment and reuses it until resetFragment sets the cache to null. The next
 * getFragment call then builds a fresh one. The screen opens in the full-screen React fragment
 * activity.
 */
package com.lanmetra.thechurchapp.handlers.giving

import com.lanmetra.thechurchapp.ReactFullscreenFragmentActivity
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.HandlerType
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler

class GivingHandler : ReactNativeHandler() {
    private var fragment: HandlerFragment? = null

    init {
        type = HandlerType.Giving
        handlerName = JSON_VALUE
    }

    override fun getFragment(): HandlerFragment {
        if (fragment == null) {
            fragment = GivingFragment(this)
        }
        return fragment as HandlerFragment
    }

    override fun resetFragment() {
        fragment = null
    }

    override fun getDefaultActivityClass(): Class<*>? {
        return ReactFullscreenFragmentActivity::class.java
    }

    companion object {
        const val JSON_VALUE = "giving"
    }
}
