// Stand-in for the push-notification service (a cloud messaging SDK that can't be had here). It hands
// out this install's device token, made once and kept, as the real service does on registration; no
// message ever arrives through it.
package com.lanmetra.push

import android.content.Context
import java.util.UUID

object PushService {
    fun getToken(context: Context): String {
        val preferences = context.getSharedPreferences("push-service", Context.MODE_PRIVATE)
        return preferences.getString("token", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
    }
}
