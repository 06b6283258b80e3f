package com.lanmetra.thechurchapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import app.launch.LaunchScreenBinding
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.util.ApplicationInstance

/**
 * The main screen of an app: the launch screen, with the image for the screen size, under the
 * Common React view.
 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts the main screens created and not yet destroyed. shouldOpenMain reads the count,
        // and onDestroy lowers it.
        TheChurchApp.getApp().openMainActivities++
        val appInstance = ApplicationInstance.open(intent.getStringExtra(EXTRA_APP_KEY)!!)

        // Inflated without a parent, so the layout params on the root of launch_screen are not
        // applied.
        val binding = LaunchScreenBinding(null, layoutInflater.inflate(R.layout.launch_screen, null))
        setContentView(binding.root)

        // The Common React view gets the key of the app opened above as its appKey prop.
        ReactPlatformBridge.setupCommonReactView(this, Bundle().apply { putString("appKey", appInstance.appKey) })
    }

    override fun onDestroy() {
        super.onDestroy()
        TheChurchApp.getApp().openMainActivities--
    }

    class Launcher {
        fun launch(appKey: String, context: Context, flags: Int) {
            // The app is current before any of its screens is created: on a cold link Android creates
            // only the top screen, and main is created when the user goes back to it.
            ApplicationInstance.open(appKey)
            val intent = Intent(context, MainActivity::class.java).putExtra(EXTRA_APP_KEY, appKey).addFlags(flags)
            // Android requires a new task when an activity is started from a context that is not
            // an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        const val EXTRA_APP_KEY = "appKey"
        @JvmField
        val launcher = Launcher()
    }
}
