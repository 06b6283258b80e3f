// Starts the app under Robolectric as Android would: the application, then the launcher activity or,
// given -Dstart.uri, the VIEW intent of that link. Prints each screen that opens: its activity, title,
// the React components it hosts with their props, and the events the app sent to React Native.
package com.lanmetra.start

import android.content.Intent
import android.net.Uri

import com.lanmetra.thechurchapp.TheChurchApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = TheChurchApp.getApp()
        // An unset or empty start.uri starts the launcher activity instead of a link.
        val uri = System.getProperty("start.uri").orEmpty()
        // A package without a launcher activity fails here with a NullPointerException.
        val intent = if (uri.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
        // Only the app's deep links have an activity; its internal links are dispatched from React.
        val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (target == null) {
            println("No activity takes $uri: ./start opens deep links (thechurchapp:); internal links are dispatched from React (dispatchLink).")
            return
        }
        // The intent must name its class, because Device.launch starts only intents that have a
        // component.
        intent.setClassName(target.packageName, target.name)
        // The event list keeps growing across screens, so each screen prints only the events past
        // this count. For example, 3 events after the first screen and 5 after the second print 2
        // for the second.
        var printedEvents = 0
        Device().launch(intent) { activity ->
            println("== ${activity.javaClass.simpleName}  title: ${Device.title(activity)}")
            Device.reactRootViews(activity.window.decorView).forEach { root ->
                val props = root.launchOptions?.let { options -> options.keySet().sorted().associateWith { options.get(it) } }
                println("   React component \"${root.moduleName}\" props: $props")
            }
            // This is empty until React Native has a context.
            val events = app.reactNativeHost.reactInstanceManager.currentReactContext?.emittedEvents.orEmpty()
            events.drop(printedEvents).forEach { (name, data) -> println("   event to React: $name $data") }
            printedEvents = events.size
        }
    }
}
