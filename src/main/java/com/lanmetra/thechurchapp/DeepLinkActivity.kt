/*
 * Passes each intent it receives, when first created or when reused through onNewIntent, on to
 * SplashActivity by changing only the intent's target class, so action, data and extras reach
 * SplashActivity unchanged; this activity then finishes.
 */
package com.lanmetra.thechurchapp

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Lightweight activity that forwards incoming intents to [SplashActivity] for processing.
 */
class DeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forwardToSplash(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        forwardToSplash(intent)
    }

    private fun forwardToSplash(intent: Intent?) {
        if (null == intent) return

        intent.setClass(this, SplashActivity::class.java)

        startActivity(intent)

        finish()
    }
}
