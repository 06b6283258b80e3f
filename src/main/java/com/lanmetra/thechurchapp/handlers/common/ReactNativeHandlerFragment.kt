/*
 * The handler is passed in through the constructor. onCreateView builds a ReactDelegate from the
 * host activity's React Native host and the handler's props, loads the app and returns its root
 * view. The lifecycle callbacks then forward resume, pause and destroy to that delegate.
 */
package com.lanmetra.thechurchapp.handlers.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.facebook.react.ReactApplication
import com.facebook.react.ReactDelegate
import com.lanmetra.thechurchapp.ReactPlatformBridge
import com.lanmetra.thechurchapp.media.MediaFragment
import com.lanmetra.util.ReactViewUtil

/**
 * Hosts the handler's React component with the handler's props, and tells React when the screen
 * shows and hides.
 */
open class ReactNativeHandlerFragment : MediaFragment {
    var handler: NavigationHandler? = null
    private var reactDelegate: ReactDelegate? = null

    open val reactMainComponentName: String?
        get() = null

    private val reactNativeHost
        get() = (activity?.application as? ReactApplication)?.reactNativeHost

    private val nativeEventKey: String?
        get() = (handler as? ReactNativeHandler)?.defaultNativeEventKey

    /**
     * The empty constructor leaves handler null, so a fragment created this way has no props and
     * sends no visibility events.
     */
    constructor()

    constructor(handler: NavigationHandler) {
        this.handler = handler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        reactDelegate = ReactDelegate(requireActivity(), reactNativeHost, reactMainComponentName, (handler as? ReactNativeHandler)?.props)
        reactDelegate?.loadApp()
        return reactDelegate?.reactRootView
    }

    override fun onResume() {
        super.onResume()
        reactDelegate?.onHostResume()
        // React is told the screen is visible after the delegate resumes, and hidden on pause,
        // keyed by the handler's event key.
        nativeEventKey?.let { ReactPlatformBridge.emitScreenVisibility(reactNativeHost, it, true) }
    }

    override fun onPause() {
        super.onPause()
        ReactViewUtil.onHostPause(reactDelegate)
        nativeEventKey?.let { ReactPlatformBridge.emitScreenVisibility(reactNativeHost, it, false) }
    }

    override fun onDestroy() {
        super.onDestroy()
        reactDelegate?.onHostDestroy()
    }
}
