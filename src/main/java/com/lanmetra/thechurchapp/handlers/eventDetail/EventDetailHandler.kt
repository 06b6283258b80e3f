/*
 * Navigation handler for event details, tagged with the EventDetail type and the name
 * "eventDetail". It builds an EventDetailFragment on the first getFragment call and returns that
 * same instance until resetFragment clears it. It opens in the full-screen React fragment
 * activity.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail

import com.lanmetra.thechurchapp.ReactFullscreenFragmentActivity
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.HandlerType
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler

class EventDetailHandler : ReactNativeHandler() {
    private var fragment: HandlerFragment? = null

    init {
        type = HandlerType.EventDetail
        handlerName = JSON_VALUE
    }

    override fun getFragment(): HandlerFragment {
        if (fragment == null) {
            fragment = EventDetailFragment(this)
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
        const val JSON_VALUE = "eventDetail"
    }
}
