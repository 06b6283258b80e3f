package com.lanmetra.util

/** The user of an app: signed in with a refresh (sap) token, or a guest with a guest token. */
class AppUser {
    /**
     * Both start null. Nothing here keeps only one of them set.
     */
    var sapToken: String? = null
    var guestToken: String? = null
}
