// Stand-in for the sign-in service that the app's providers hand their logins to. The real service
// is an outside account system that can't be had here; this one has no accounts, so every sign-in
// finishes unsigned, with an error, as a cancelled or failed login does.
package com.lanmetra.signin

import android.os.Handler
import android.os.Looper

object SignInService {
    fun signIn(providerId: String, interactive: Boolean, onResult: (token: String?, error: String?) -> Unit) {
        Handler(Looper.getMainLooper()).post { onResult(null, "no account for provider $providerId") }
    }
}
