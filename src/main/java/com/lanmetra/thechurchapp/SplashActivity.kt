package com.lanmetra.thechurchapp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.DisplayMetrics

import com.lanmetra.thechurchapp.api.ApiDebugInfo
import com.lanmetra.thechurchapp.handlers.common.DeepLinkHandler
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.util.CollectionUtils
import com.lanmetra.util.Logger
import com.lanmetra.util.ScreenUtil

class SplashActivity : Activity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initializeApp()

        // Tablets keep their default orientation; phones are locked to portrait but may flip
        // between the two portrait ways.
        if (!ScreenUtil.isTablet()) {
            //keep phones in portrait
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        // A debug app-utility build opens AppUtilityActivity instead of the normal start flow.
        if (ApiDebugInfo.isAppUtility()) {
            launchAppUtility()
        }
        else {
            proceedToMain()
        }
    }

    override fun onStop() {
        super.onStop()

        // Since this activity finishes in onCreate, onStop marks the app paused when the splash
        // screen goes away.
        TheChurchApp.pauseActivity()
    }

    /**
     * Ensures necessary initialization has been completed before proceeding
     */
    private fun initializeApp() {
        logDeviceInfo()
        window.setFormat(PixelFormat.RGBA_8888)
        TheChurchApp.initialize()
        TheChurchApp.startServices()
    }

    private fun launchAppUtility() {
        if (!isFinishing) {
            val startAppUtility = Intent(this, AppUtilityActivity::class.java)
            startAppUtility.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(startAppUtility)

            finish()
        }
    }

    /**
     * Proceed to the next activity
     */
    private fun proceedToMain() {
        if (isFinishing) return

        TheChurchApp.attachActivity(this)

        //handle deep links
        handleDeepLink()

        finish()
    }

    /**
     * The main screen or home is opened first; the deep link screens are then pushed on top of it.
     */
    private fun handleDeepLink() {
        // determine if we need to start by launching to main
        if (TheChurchApp.shouldOpenMain()) {
            MainActivity.launcher.launch("BNBD8V", this, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        else if (shouldNavigateHome()) {
            NavigationHandler.navigate(NavigationHandler.HOME, null, TheChurchApp.getInstance())
        }

        // build the handlers from the Intent's data and then navigate to them
        val uri = intent.data

        // first try deep links from uri
        val isDeepLink = DeepLinkHandler.isDeepLink(uri)

        // A deep link URI is handled from the URI; otherwise the intent's own action is tried.
        if (isDeepLink) {
            DeepLinkHandler.handleUri(uri, "default")
        }

        // then try deep links from intent
        if (!isDeepLink) {
            DeepLinkHandler.handleIntent(intent)
        }
    }

    private fun logDeviceInfo() {
        Logger.log(TAG, packageName)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        Logger.log(TAG, "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}")
        Logger.log(TAG, displayMetrics.toString())
    }

    /**
     * Returns true when there are no handlers, or when every handler asks to pop to the main tabs
     * first; one handler that does not ask is enough to make it false.
     */
    private fun shouldNavigateHome(): Boolean {
        // get the handlers from URI first
        var handlers = NavigationHandler.getSapHandlersFromUri(intent.data)

        // then try the Intent if the URI has none
        if (!CollectionUtils.isNotEmpty(handlers)) {
            val intentHandler = NavigationHandler.getSapHandlerFromIntent(intent)
            if (null != intentHandler) {
                handlers = listOf(intentHandler)
            }
        }

        return if (CollectionUtils.isNotEmpty(handlers)) {
            // check the handlers for routes to main tabs - if there are none, return true
            handlers!!.all { it.shouldPopToMainTabsBeforeDeepLink() }
        }
        else true
    }

    companion object {
        private const val TAG = "SplashActivity"
    }
}
