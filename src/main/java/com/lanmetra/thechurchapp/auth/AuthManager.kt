package com.lanmetra.thechurchapp.auth

import com.lanmetra.util.AppUser
import com.lanmetra.util.ApplicationInstance

/** An app's sign-in state: its user, signed in while it holds a token, and its providers by id. */
class AuthManager(private val appInstance: ApplicationInstance) {
    /**
     * One provider per id, created on first request and reused, so its in-memory token is kept.
     */
    private val providers = HashMap<String, AuthProvider>()

    /**
     * An app user without a sapToken counts as signed out.
     */
    fun getCurrentUser(): AppUser? = appInstance.appUser.takeIf { it.sapToken != null }

    /** A null id asks for the app's default provider. */
    fun getProvider(id: String?): AuthProvider? = providers.getOrPut(id ?: DEFAULT_PROVIDER) { AuthProvider(appInstance.appKey, id ?: DEFAULT_PROVIDER) }

    companion object {
        const val DEFAULT_PROVIDER = "default"
    }
}
