/*
 * A provider's token is loaded from the "auth" preferences when the provider is built, changed in
 * memory by setAccessToken and written back only by persist. startLogin broadcasts STARTED; its
 * callback stores and persists any returned token before broadcasting FINISHED.
 */
package com.lanmetra.thechurchapp.auth

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lanmetra.signin.SignInService
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.util.ApplicationInstance

/**
 * One sign-in provider of an app: it keeps the provider's access token, stored per app, and starts
 * the sign-in service, whose outcome is broadcast as an "authProviderEvent".
 */
class AuthProvider(private val appKey: String, private val id: String) {
    enum class EventType {
        STARTED, FINISHED
    }

    class Header(private val name: String, private val value: String) {
        fun getName() = name

        fun getValue() = value
    }

    private val preferences = TheChurchApp.getAppContext().getSharedPreferences("auth", Context.MODE_PRIVATE)
    /**
     * Keyed by app and provider, so app "a" with provider "default" stores its token under
     * "a/default/accessToken".
     */
    private val tokenKey = "$appKey/$id/accessToken"
    private var accessToken: String? = preferences.getString(tokenKey, null)

    /**
     * No token yields no headers; token "t" yields one header, Authorization: Bearer t.
     */
    fun getAuthHeaders(): List<Header> = accessToken?.let { listOf(Header("Authorization", "Bearer $it")) } ?: emptyList()

    fun setAccessToken(token: String?) {
        accessToken = token
    }

    fun persist() {
        // Writing a null token removes the key, so the next provider built for this app and id
        // starts without a token.
        preferences.edit().putString(tokenKey, accessToken).apply()
    }

    fun startLogin(email: String?, password: String?, interactive: Boolean, returnUri: String?, appInstance: ApplicationInstance) {
        broadcast(EventType.STARTED, Intent())
        SignInService.signIn(id, interactive) { token, error ->
            if (token != null) {
                setAccessToken(token)
                persist()
            }
            broadcast(EventType.FINISHED, Intent().putExtra("success", token != null).putExtra("error", error?.toByteArray()))
        }
    }

    private fun broadcast(eventType: EventType, intent: Intent) {
        intent.action = "authProviderEvent"
        // Receivers tell providers apart by authProviderId; the event type travels as a
        // serializable enum.
        intent.putExtra("eventType", eventType).putExtra("authProviderId", id)
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent)
    }
}
