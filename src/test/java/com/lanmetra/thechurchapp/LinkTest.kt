package com.lanmetra.thechurchapp

import android.content.Intent

import com.lanmetra.thechurchapp.handlers.continuePlaying.ContinuePlayingActivity
import com.lanmetra.thechurchapp.handlers.dynamicMedia.DynamicMediaHandler
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkTest {
    private val app = TestApp()

    private fun classes(opened: List<Any>) = opened.map { it.javaClass.simpleName }

    @Test
    fun linkOpensMainThenTheScreenOfItsHandler() {
        val opened = app.open("thechurchapp://dynamicMedia?listId=42")

        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "MainActivity", "ReactFullscreenFragmentActivity"), classes(opened))
        assertEquals("42", ((opened.last() as FragmentHostActivity).hostHandler as DynamicMediaHandler).listId)
    }

    @Test
    fun withMainOpenALinkGoesHomeFirstUnlessItsHandlerStaysOnTop() {
        app.launch()

        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "MainActivity", "ReactFullscreenFragmentActivity"), classes(app.open("thechurchapp://giving")))
        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "ContinuePlayingActivity"), classes(app.open("thechurchapp://continuePlaying")))
    }

    @Test
    fun anIntentCarryingAnActionOpensItsHandler() {
        val intent = Intent(app.app, SplashActivity::class.java).putExtra("action", """{"handler":"eventDetail"}""")

        val screen = app.device.launch(intent).last() as FragmentHostActivity

        assertTrue(screen.hostHandler is EventDetailHandler)
    }

    @Test
    fun aLinkToNoHandlerOpensOnlyMain() {
        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "MainActivity"), classes(app.open("thechurchapp://nowhere?listId=1")))
        assertEquals(listOf("DeepLinkActivity", "SplashActivity", "MainActivity"), classes(app.open("thechurchapp://")))
    }
}
