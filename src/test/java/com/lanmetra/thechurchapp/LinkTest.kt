/*
 * Follows deep links and action intents through the app's activity chain and checks which screens
 * open and which handler the final screen holds. Most tests compare the simple class names of
 * every activity a launch opened, in order, which fixes each step from DeepLinkActivity through
 * the splash and main to the handler's screen. One test sets up only the splash and then builds
 * the top screen from the intent the splash started, which checks a cold link without running the
 * whole chain.
 */
package com.lanmetra.thechurchapp

import android.content.Intent
import android.net.Uri

import com.lanmetra.thechurchapp.handlers.continuePlaying.ContinuePlayingActivity
import com.lanmetra.thechurchapp.handlers.dynamicMedia.DynamicMediaHandler
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler
import com.lanmetra.thechurchapp.handlers.giving.GivingHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkTest {
    private val app = TestApp()

    private fun classes(opened: List<Any>) = opened.map { it.javaClass.simpleName }

    @Test
    fun linkOpensMainThenTheScreenOfItsHandler() {
        val opened = app.open("thechurchapp://dynamicMedia?listId=42")

        // A link with a handler passes through the splash and main before its screen, and the
        // screen's handler carries the listId value, here "42".
        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "MainActivity", "ReactFullscreenFragmentActivity"), classes(opened))
        assertEquals("42", ((opened.last() as FragmentHostActivity).hostHandler as DynamicMediaHandler).listId)
    }

    @Test
    fun aColdLinkShowsItsScreenWhenOnlyTheTopScreenIsCreated() {
        // Only the splash is set up here; the activities it starts are recorded, not created.
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("thechurchapp://giving"))).setup()
        // Robolectric hands back the last started activity first: the top one.
        val top = shadowOf(app.app).nextStartedActivity

        // The recorded intent alone must be enough for the screen to rebuild its GivingHandler.
        val screen = Robolectric.buildActivity(ReactFullscreenFragmentActivity::class.java, top).setup().get()

        assertEquals(ReactFullscreenFragmentActivity::class.java.name, top.component!!.className)
        assertTrue(screen.hostHandler is GivingHandler)
    }

    @Test
    fun withMainOpenALinkGoesHomeFirstUnlessItsHandlerStaysOnTop() {
        // Opens main first, so the later links arrive with it already running.
        app.launch()

        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "MainActivity", "ReactFullscreenFragmentActivity"), classes(app.open("thechurchapp://giving")))
        // continuePlaying goes from the splash straight to its own activity without MainActivity,
        // while giving still passes through main.
        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "ContinuePlayingActivity"), classes(app.open("thechurchapp://continuePlaying")))
    }

    @Test
    fun anIntentCarryingAnActionOpensItsHandler() {
        // The action extra is a JSON object whose handler field names the handler, here
        // eventDetail, and takes the place of a link.
        val intent = Intent(app.app, SplashActivity::class.java).putExtra("action", """{"handler":"eventDetail"}""")

        val screen = app.device.launch(intent).last() as FragmentHostActivity

        assertTrue(screen.hostHandler is EventDetailHandler)
    }

    @Test
    fun aLinkToNoHandlerOpensOnlyMain() {
        // An unknown host still opens main and stops there; the listId parameter alone opens no
        // screen.
        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "MainActivity"), classes(app.open("thechurchapp://nowhere?listId=1")))
    }
}
