/*
 * Launches SplashActivity under Robolectric in a phone and a tablet configuration and checks that
 * it hands off to MainActivity, sets the screen orientation and shows the matching launch image.
 * launchMain checks the two-activity chain before returning the pair, and binding reads the
 * LaunchScreenBinding that the first child of the content view carries as its tag.
 */
package com.lanmetra.thechurchapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup

import app.launch.LaunchScreenBinding
import com.lanmetra.start.Device
import com.lanmetra.thechurchapp.crossex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private fun launchMain(): Pair<SplashActivity, MainActivity> {
        val opened = Device().launch(Intent(TheChurchApp.getApp(), SplashActivity::class.java))
        // Fails early unless the launch opened exactly the splash followed by MainActivity.
        assertEquals(listOf(SplashActivity::class.java, MainActivity::class.java), opened.map { it.javaClass })
        return opened[0] as SplashActivity to opened[1] as MainActivity
    }

    /**
     * Relies on the layout root being tagged with its binding object, as
     * ViewDataBinding.setRootTag does.
     */
    private fun binding(main: MainActivity) =
        main.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).tag as LaunchScreenBinding

    @Test
    fun phoneOpensMainWithTheDefaultImageAndTheCommonView() {
        val (splash, main) = launchMain()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, splash.requestedOrientation)
        assertEquals(1, TheChurchApp.getLaunchCount())
        assertEquals(View.VISIBLE, binding(main).defaultLaunchImage.visibility)
        assertEquals(View.GONE, binding(main).largeScreenLaunchImage.visibility)
        // The common React view has its own container on MainActivity and receives the app key as
        // a launch option.
        val common = Device.reactRootViews(main.findViewById(R.id.react_container_for_common)).single()
        assertEquals("Common", common.moduleName)
        assertEquals("BNBD8V", common.launchOptions?.getString("appKey"))
        assertFalse(TheChurchApp.isPaused)
        // Pausing and stopping a separately built SplashActivity is enough to set the app-wide
        // isPaused flag.
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop()
        assertTrue(TheChurchApp.isPaused)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletShowsOnlyTheLargeImageInAnyOrientation() {
        val (splash, main) = launchMain()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, splash.requestedOrientation)
        assertEquals(View.GONE, binding(main).defaultLaunchImage.visibility)
        assertEquals(View.VISIBLE, binding(main).largeScreenLaunchImage.visibility)
    }
}
