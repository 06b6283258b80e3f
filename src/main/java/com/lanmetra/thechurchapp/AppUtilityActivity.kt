package com.lanmetra.thechurchapp

import android.os.Bundle
import android.widget.TextView

import com.lanmetra.thechurchapp.api.ApiDebugInfo

/** The start screen of an app-utility build: the app's debug info. */
class AppUtilityActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(com.lanmetra.thechurchapp.crossex.R.string.app_utility)
        // The info is read once at create and does not refresh while the screen stays open.
        setContentView(TextView(this).apply { text = ApiDebugInfo.getDebugInfo() })
    }
}
