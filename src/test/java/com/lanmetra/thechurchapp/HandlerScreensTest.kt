/*
 * Opens handler screens through deep links with TestApp and checks, under Robolectric, which host
 * activity each link lands on, which React component it hosts and what launch options that
 * component gets. The private helpers all read from the last activity a link opened: the one React
 * root view in its fragment container, the constraint that places that container, and the colour
 * of the top bar background. Some tests restyle the bar and then read the helpers again. The last
 * test round-trips a handler through a Parcel and checks how handlers compare.
 */
package com.lanmetra.thechurchapp

import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanmetra.start.Device
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.Handler2
import com.lanmetra.thechurchapp.handlers.continuePlaying.ContinuePlayingActivity
import com.lanmetra.thechurchapp.handlers.dynamicMedia.DynamicMediaHandler
import com.lanmetra.thechurchapp.handlers.giving.GivingHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HandlerScreensTest {
    private val app = TestApp()

    /**
     * The cast fails the test if the link's chain of activities ended on anything other than a
     * FragmentHostActivity.
     */
    private fun screen(link: String) = app.open(link).last() as FragmentHostActivity

    /**
     * single() fails when the container holds no React root view or more than one, so every use
     * also checks that the screen hosts exactly one component.
     */
    private fun component(screen: FragmentHostActivity) = Device.reactRootViews(screen.findViewById(R.id.fragment_container)).single()

    private fun contentTop(screen: FragmentHostActivity) = screen.findViewById<View>(R.id.fragment_container)!!.layoutParams as ConstraintLayout.LayoutParams

    /**
     * The cast fails if the bar background is not a plain ColorDrawable; a colour of 0 has alpha
     * 0, so it means fully transparent.
     */
    private fun barColor(screen: FragmentHostActivity) = (screen.findViewById<View>(R.id.top_bar_background)!!.background as ColorDrawable).color

    @Test
    fun eachHandlerOpensItsActivityHostingItsComponent() {
        // Maps each link host to the expected activity class and React module name; three hosts
        // share ReactFullscreenFragmentActivity, so the module name is what tells them apart.
        mapOf(
            "continuePlaying" to (ContinuePlayingActivity::class.java to "ContinuePlaying"),
            "dynamicMedia" to (ReactFullscreenFragmentActivity::class.java to "DynamicMedia"),
            "eventDetail" to (ReactFullscreenFragmentActivity::class.java to "Events"),
            "giving" to (ReactFullscreenFragmentActivity::class.java to "Giving")
        ).forEach { (name, expected) ->
            val screen = screen("thechurchapp://$name")
            assertEquals(expected.first, screen.javaClass)
            assertEquals(expected.second, component(screen).moduleName)
            // The link host itself reaches the component as nativeEventKey, the same key that
            // visibility events carry in ReactEventsTest.
            assertEquals(name, component(screen).launchOptions?.getString("nativeEventKey"))
        }
    }

    @Test
    fun dynamicMediaShowsATransparentBarOverDarkContentAndFollowsDarkAndLight() {
        // The listId query parameter reaches the component's launch options as the string "7".
        val screen = screen("thechurchapp://dynamicMedia?listId=7")
        val dark = DisplayOptions.getDarkThemePalette()

        assertEquals("7", component(screen).launchOptions?.getString("listId"))
        assertEquals(dark.primaryColor, (component(screen).background as ColorDrawable).color)
        // Before any style is applied, the bar is transparent and the content is pinned to the
        // parent's top, so it runs under the bar over the dark background.
        assertEquals(0, barColor(screen))
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, contentTop(screen).topToTop)

        // The dark style paints the bar with the dark palette's primary colour and re-anchors the
        // content below the toolbar container.
        screen.applyTopBarStyle(BarStyle.DARK, true, false)
        assertEquals(dark.primaryColor, barColor(screen))
        assertEquals(R.id.toolbar_container, contentTop(screen).topToBottom)

        // Only the bar colour is checked after switching to the light style, not the content
        // anchor.
        screen.applyTopBarStyle(BarStyle.LIGHT, true, false)
        assertEquals(DisplayOptions.getLightThemePalette().primaryColor, barColor(screen))
    }

    @Test
    fun contentSitsUnderTheBarOnAKitModalScreen() {
        // presentationStyle=KITMODAL switches the host to ReactModalFragmentHostActivity, whose
        // content is pinned to the parent's top.
        val modal = screen("thechurchapp://giving?presentationStyle=KITMODAL")

        assertEquals(ReactModalFragmentHostActivity::class.java, modal.javaClass)
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, contentTop(modal).topToTop)
    }

    @Test
    fun aHandlerSurvivesAParcelAndComparesByItsFields() {
        val handler = DynamicMediaHandler().apply { listId = "1" }
        val parcel = Parcel.obtain()
        handler.writeToParcel(parcel, 0)
        // Rewinds to 0 so reading starts at the first written byte rather than at the end of the
        // data.
        parcel.setDataPosition(0)

        // The base Handler2 CREATOR must rebuild the DynamicMediaHandler subclass from what was
        // written.
        val copy = Handler2.CREATOR.createFromParcel(parcel)

        // Equality goes by fields: the copy with listId "1" matches, a handler with listId "2"
        // does not, and neither does a GivingHandler.
        assertTrue(copy is DynamicMediaHandler && copy.equals(handler))
        assertFalse(copy.equals(DynamicMediaHandler().apply { listId = "2" }))
        assertFalse(GivingHandler().equals(handler))
    }
}
