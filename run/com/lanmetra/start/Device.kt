// The device's part of a run under Robolectric, the host that stands in for Android: it starts an
// intent's activity, then each activity the app starts in turn, pausing the screen below, and
// destroying the screens that finish.
package com.lanmetra.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.react.ReactRootView
import com.lanmetra.thechurchapp.TheChurchApp
import com.lanmetra.thechurchapp.crossex.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Keeps the controllers of the live screens, bottom first; the last is the screen on top.
 */
class Device {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Starts the intent and follows what it starts, in order; returns the activities opened. */
    fun launch(intent: Intent, onScreen: (Activity) -> Unit = {}): List<Activity> {
        val opened = mutableListOf<Activity>()
        // Intents run first in, first out, so a screen's own start finishes before anything it
        // started.
        val pending = ArrayDeque(listOf(intent))
        while (pending.isNotEmpty()) {
            val next = pending.removeFirst()
            // An intent without a class is not started, but the intents queued since are still
            // drained, so the loop ends.
            val className = next.component?.className
            if (className != null) {
                // A screen that is already finishing is not paused here; it is destroyed after the
                // new screen shows.
                controllers.lastOrNull()?.takeIf { !it.get().isFinishing }?.pause()?.stop()
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildActivity(Class.forName(className) as Class<Activity>, next).setup()
                controllers.add(controller)
                opened.add(controller.get())
                // Runs the main looper's queued work first, so what the screen starts or emits on
                // create is seen.
                idle()
                onScreen(controller.get())
                // Finishing screens are destroyed only after onScreen, so the callback still sees
                // them whole.
                controllers.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); controllers.remove(it) }
            }
            // Robolectric hands the started intents back last first.
            generateSequence { shadowOf(TheChurchApp.getApp()).nextStartedActivity }.toList().asReversed().forEach { pending.addLast(it) }
        }
        return opened
    }

    /** Takes the finishing screens away as Android does: the screen below resumes before they are destroyed. */
    fun back() {
        val finishing = controllers.filter { it.get().isFinishing }
        finishing.forEach { it.pause() }
        // Removing them first makes the last controller the screen below, which is then brought
        // back.
        controllers.removeAll(finishing)
        controllers.lastOrNull()?.restart()?.resume()
        finishing.forEach { it.stop().destroy() }
    }

    /**
     * Runs every task queued on the main looper now, including ones that other tasks post.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        // The toolbar's title view wins when it has text; without it, or when it is empty, the
        // activity title is used.
        fun title(activity: Activity): CharSequence? =
            activity.findViewById<TextView>(R.id.actionbar_title)?.text?.takeIf { it.isNotEmpty() } ?: activity.title

        // Searches depth first in child order; the children of a ReactRootView are not searched.
        fun reactRootViews(view: View?): List<ReactRootView> = when (view) {
            is ReactRootView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { reactRootViews(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
