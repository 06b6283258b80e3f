/*
 * Drives sign-in through ReactPlatformBridge: the tokens React hands over, the headers and access
 * token it reads back, and how auth failures become AuthorizationError events. authFailed reports
 * a 401 for an API address, and finished broadcasts an auth provider FINISHED event with boolean
 * extras, then idles so the receiver runs. The failure test depends on call order: the retry state
 * must be reset before a further failure counts again, and the auth receiver is registered before
 * the finish event.
 */
package com.lanmetra.thechurchapp

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.bridge.Arguments
import com.lanmetra.thechurchapp.auth.AuthProvider
import com.lanmetra.util.ApplicationInstance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = TestApp()

    /**
     * Each call reports an HTTP 401 failure together with the request address.
     */
    private fun authFailed() = app.bridge.authFailed(Arguments.createMap().apply {
        putDouble("status", 401.0)
        putString("url", "https://app.lanmetra.com/api")
    })

    private fun finished(vararg extras: Pair<String, Boolean>) {
        val intent = Intent("authProviderEvent").putExtra("eventType", AuthProvider.EventType.FINISHED)
        extras.forEach { intent.putExtra(it.first, it.second) }
        LocalBroadcastManager.getInstance(app.app).sendBroadcast(intent)
        app.device.idle()
    }

    @Test
    fun tokensFromReactSignTheAppInAndAreHandedBack() {
        app.launch()
        // Before any token the access token is null, and a guest token alone yields only the
        // X-Guest-Token header.
        assertEquals(listOf(null), app.call { app.bridge.getAccessToken(it) })
        app.bridge.emitGuestToken("guest")
        app.device.idle()
        assertEquals(listOf("""{"X-Guest-Token":"guest"}"""), app.call { app.bridge.getHeaders(it) })

        // A second instance opened under another key is checked to see the refresh token as its
        // sapToken.
        val other = ApplicationInstance.open("OTHER")
        app.bridge.setTokenData("default", "abc", "refresh")
        app.device.idle()

        // Once token data is set, the access token and the Authorization header both carry the
        // Bearer prefix, and the root instance's default provider returns the same header.
        assertEquals(listOf("Bearer abc"), app.call { app.bridge.getAccessToken(it) })
        assertEquals(listOf("""{"Authorization":"Bearer abc"}"""), app.call { app.bridge.getHeaders(it) })
        assertEquals("Bearer abc", ApplicationInstance.rootInstance.authManager.getProvider(null)!!.getAuthHeaders().single().getValue())
        assertEquals("refresh", other.appUser.sapToken)
    }

    @Test
    fun anAuthFailureSignsInOnceUntilResetAndTheReceiverAnswersReact() {
        app.launch()
        app.open("thechurchapp://giving")
        app.bridge.setRefreshToken("refresh")
        app.bridge.setTokenData("default", "abc", "refresh")
        app.device.idle()

        // Two failures in a row produce only one AuthorizationError until resetAuthRetryState is
        // called.
        authFailed()
        authFailed()
        app.device.idle()
        assertEquals(1, app.events("AuthorizationError").size)

        app.bridge.resetAuthRetryState()
        app.device.idle()
        authFailed()
        app.device.idle()
        assertEquals(2, app.events("AuthorizationError").size)

        ReactPlatformBridge.registerAuthReceiver(null)
        // promptLogin emits a further AuthorizationError, the third one.
        app.bridge.promptLogin()
        app.device.idle()
        assertEquals(3, app.events("AuthorizationError").size)

        // After registering again, a successful finish sends a single AuthorizationChanged event
        // with the current tokens.
        ReactPlatformBridge.registerAuthReceiver(null)
        finished("success" to true)
        assertEquals("{token=Bearer abc, refreshToken=refresh}", app.events("AuthorizationChanged").single().toString())
    }

    @Test
    fun theAuthReceiverIgnoresEventsWithoutAUser() {
        app.launch()
        // No token data was set, and a successful finish then emits no AuthorizationChanged event.
        ReactPlatformBridge.registerAuthReceiver(null)
        finished("success" to true)
        assertEquals(0, app.events("AuthorizationChanged").size)
    }
}
