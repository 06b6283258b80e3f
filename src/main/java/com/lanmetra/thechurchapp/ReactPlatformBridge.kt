/*
 * Implements a React Native native module that JavaScript calls for navigation, bars, auth tokens,
 * media state, push-notification setup and device values, and that also pushes native happenings
 * back to JavaScript as device events. The companion object holds static helpers that any native
 * code can call to emit events. It also owns the single shared "Common" React root view, whose
 * delegate and lifecycle callbacks are swapped out each time setupCommonReactView runs. Each
 * module instance registers four local broadcast receivers in init and drops them in invalidate,
 * and each receiver turns a broadcast into a JavaScript event. Most bridge methods post their work
 * to the main looper, because React methods arrive on the native-modules thread while they touch
 * activities, views or shared app state. Results go back through the Callback from that thread.
 */
package com.lanmetra.thechurchapp

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.ReactApplication
import com.facebook.react.ReactDelegate
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.lanmetra.thechurchapp.api.ApiDebugInfo
import com.lanmetra.thechurchapp.auth.AuthProvider
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.dataObjects.ColorPalette
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.app.AppHandler
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.Handler2
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary
import com.lanmetra.thechurchapp.media.MediaFragment
import com.lanmetra.thechurchapp.media.MediaPlaybackManager
import com.lanmetra.thechurchapp.media.MediaPlaybackStateHelper
import com.lanmetra.util.AnalyticsLogger
import com.lanmetra.util.AppInstanceHolder
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ColorUtil
import com.lanmetra.util.DeviceInfo
import com.lanmetra.util.LinkUtil
import com.lanmetra.util.PushNotifications
import com.lanmetra.util.ReactViewUtil
import com.lanmetra.util.ScreenUtil
import com.lanmetra.util.ViewUtil
import com.lanmetra.widgets.topBar.TopBarController

/**
 * JavaScript finds this module by the string returned from getName, not by the class name.
 */
class ReactPlatformBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        /**
         * Log tag used only by dismiss and authFailed.
         */
        private val TAG = "ReactPlatformBridge"
        /**
         * Delegate behind the current "Common" root view. setupCommonReactView destroys the
         * previous delegate before storing a new one, so at most one is tracked here.
         * logoutEventReceived reads it right after a rebuild.
         */
        private var commonModuleReactDelegate: ReactDelegate? = null
        /**
         * Kept only so the next setupCommonReactView call can unregister the callbacks tied to the
         * previous host activity.
         */
        private var commonModuleLifecycle: Application.ActivityLifecycleCallbacks? = null

        /**
         * Fire-and-forget screen visibility notification over the RN device event emitter.
         * Safe to call when there is no live React context; the event is simply dropped.
         */
        fun emitScreenVisibility(reactHost: ReactNativeHost?, nativeEventKey: String, visible: Boolean) {
            // Each step in the chain can be null. When there is no host, instance manager or live
            // context, nothing is emitted and no context is started, unlike emitModuleCommand.
            reactHost?.reactInstanceManager?.currentReactContext?.let { context ->
                sendEvent(context, "ScreenVisibilityChanged", Arguments.createMap().apply {
                    putString("nativeEventKey", nativeEventKey)
                    putBoolean("visible", visible)
                })
            }
        }

        /**
         * (Re)creates the React "Common" module view inside the activity's common container
         * and ties its lifecycle to that activity.
         */
        fun setupCommonReactView(context: Context, bundle: Bundle?) {
            // Any non-activity context is ignored, and the existing view and callbacks are left in
            // place.
            if (context is Activity) {
                val hostActivity = context
                // The old delegate is destroyed and its callbacks unregistered first. Those
                // callbacks hold their own captured delegate, so leaving them registered would let
                // them keep resuming and pausing a destroyed host.
                commonModuleReactDelegate?.onHostDestroy()
                commonModuleReactDelegate = null
                commonModuleLifecycle?.let { TheChurchApp.getApp().unregisterActivityLifecycleCallbacks(it) }
                commonModuleLifecycle = null
                // If the layout has no such container, removeAllViews and addView are skipped. The
                // delegate is still created, loaded, stored and given lifecycle callbacks.
                val commonModuleReactView: ConstraintLayout? = hostActivity.findViewById(R.id.react_container_for_common)
                commonModuleReactView?.removeAllViews()

                // The safe cast yields a null host when the application is not a ReactApplication,
                // and that null is passed to ReactDelegate as is.
                val reactApplication = hostActivity.application as? ReactApplication
                val reactNativeHost = reactApplication?.reactNativeHost
                // A local var, separate from the companion field, so the closures below can clear
                // their own copy on destroy without touching a newer delegate.
                var reactDelegate: ReactDelegate? = ReactDelegate(hostActivity, reactNativeHost, "Common", bundle)
                commonModuleReactDelegate = reactDelegate

                // A newly built delegate has no root view until loadApp makes one, so this branch
                // loads the app and then attaches the root view it created.
                if (reactDelegate?.reactRootView == null) {
                    reactDelegate?.loadApp()
                    commonModuleReactView?.let {
                        // WRAP_CONTENT with all four edges tied to the parent centres the root
                        // view inside the container.
                        val layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        // The container was just cleared, so index 0 makes the root view its first
                        // and only child.
                        it.addView(reactDelegate?.reactRootView, 0, layoutParams)
                    }
                }

                // Every callback compares against the captured host activity by identity, so
                // lifecycle events from other activities never drive this delegate.
                commonModuleLifecycle = object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivityStarted(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    override fun onActivityResumed(activity: Activity) {
                        if (hostActivity === activity) {
                            reactDelegate?.onHostResume()
                        }
                    }
                    override fun onActivityPaused(activity: Activity) {
                        if (hostActivity === activity) {
                            ReactViewUtil.onHostPause(reactDelegate)
                        }
                    }
                    override fun onActivityDestroyed(activity: Activity) {
                        if (hostActivity === activity) {
                            // Destroying the host, dropping the captured delegate and
                            // unregistering itself together turn any later event for this activity
                            // into a no-op.
                            reactDelegate?.onHostDestroy()
                            reactDelegate = null
                            TheChurchApp.getApp().unregisterActivityLifecycleCallbacks(this)
                        }
                    }
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    }
                }
                // Registration happens even when the container was missing and no view was
                // attached.
                TheChurchApp.getApp().registerActivityLifecycleCallbacks(commonModuleLifecycle)
            }
        }

        /**
         * Forwards a moduleCommand payload to RN as a "ModuleCommand" event, creating the React context first if needed.
         */
        fun emitModuleCommand(command: ReadableMap?) {
            // A null command emits nothing and does not start a React context.
            if (command == null) return
            // JavaScript receives the command nested under the "moduleCommand" key, not at the top
            // level of the event.
            val params = Arguments.createMap().apply {
                putMap("moduleCommand", command)
            }
            // Uses the app-wide host from TheChurchApp, whereas emitDeviceEvent finds the host
            // through the context it is given.
            TheChurchApp.getApp().reactNativeHost.reactInstanceManager.let { reactInstanceManager ->
                val reactContext = reactInstanceManager.currentReactContext
                if (reactContext == null) {
                    // The listener must be added before createReactContextInBackground, or the
                    // initialization could be missed. It removes itself after the first
                    // initialization, so a later reload does not resend this command.
                    reactInstanceManager.addReactInstanceEventListener(object : ReactInstanceEventListener {
                        override fun onReactContextInitialized(context: ReactContext) {
                            sendEvent(context, "ModuleCommand", params)
                            reactInstanceManager.removeReactInstanceEventListener(this)
                        }
                    })
                    reactInstanceManager.createReactContextInBackground()
                } else {
                    sendEvent(reactContext, "ModuleCommand", params)
                }
            }
        }

        /**
         * Converts a JSON moduleCommand payload and forwards it through emitModuleCommand.
         */
        fun emitModuleCommandJson(command: JsonObject?) {
            if (command == null) return
            // ReactViewUtil.toReadableMap does the conversion. A null result is dropped by
            // emitModuleCommand's own null check.
            emitModuleCommand(ReactViewUtil.toReadableMap(command))
        }

        /**
         * Only an Application or an Activity resolves to a host. Any other Context, or a missing
         * live React context, drops the event without starting a context.
         */
        fun emitDeviceEvent(context: Context, eventName: String, args: HashMap<String, Any?>?) {
            val application = (context as? Application) ?: (context as? Activity)?.application
            val reactContext = (application as? ReactApplication)?.reactNativeHost?.reactInstanceManager?.currentReactContext
            reactContext?.let {
                sendEvent(it, eventName, toWritableMap(args))
            }
        }

        /**
         * Copies only String, Boolean, Int and Double values and skips every other type, including
         * nulls, Longs, Floats and nested maps. For example {"a":"x","n":5L,"b":true,"z":null}
         * becomes {"a":"x","b":true}. A null args map gives an empty map, never null.
         */
        private fun toWritableMap(args: HashMap<String, Any?>?): WritableMap {
            val map = Arguments.createMap()
            if (args == null) return map
            for (key in args.keys) {
                val value = args[key]

                when (value) {
                    is String -> map.putString(key, value)
                    is Boolean -> map.putBoolean(key, value)
                    is Int -> map.putInt(key, value)
                    is Double -> map.putDouble(key, value)
                    else -> {}
                }
            }
            return map
        }

        /**
         * All events in this module pass through here to the RCTDeviceEventEmitter JavaScript
         * module. A null params map is forwarded as is.
         */
        fun sendEvent(reactContext: ReactContext, eventName: String, params: WritableMap?) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)

        }

        @JvmStatic
        fun registerAuthReceiver(authProviderId: String?) {
            // Each call registers a fresh receiver. It stays registered until it sees a FINISHED
            // event while a user is signed in, so repeated calls before that can deliver the
            // result more than once.
            val receiver = createAuthReceiver(authProviderId)
            LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(receiver, IntentFilter("authProviderEvent"))
        }

        private fun createAuthReceiver(authProviderId: String?): BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // While there is no current user, every event, FINISHED included, is ignored and
                // the receiver stays registered.
                val user = AppInstanceHolder.getCurrent().getAppInstance().authManager.getCurrentUser()
                if (user != null) {
                    // The broadcast must carry an "eventType" extra holding an
                    // AuthProvider.EventType.
                    if (intent.getSerializableExtra("eventType") as AuthProvider.EventType == AuthProvider.EventType.FINISHED) {
                        // Unregistering before handling makes this receiver deliver the result
                        // once.
                        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(this)
                        handleAuthResult(intent, authProviderId)
                    }
                }
            }
        }

        /**
         * Returns without emitting when no React context is live. Unlike emitModuleCommand, it
         * does not start one.
         */
        fun handleAuthResult(intent: Intent, authProviderId: String?) {
            val reactContext = TheChurchApp.getApp().reactNativeHost.reactInstanceManager.currentReactContext
            if (reactContext == null) {
                return
            }
            // The provider may be null for an unknown id, and then the emitted token is null.
            val authProvider = AppInstanceHolder.getCurrent().getAppInstance().authManager.getProvider(authProviderId)

            // Any "error" byte-array extra forces AuthorizationError whatever "success" says. A
            // missing "success" extra defaults to false, which also yields AuthorizationError.
            if (intent.getByteArrayExtra("error") == null) {
                val success = intent.getBooleanExtra("success", false)
                if (success) {
                    // The token is the value of the provider's "Authorization" header, or null
                    // when there is no such header.
                    val token = authProvider?.getAuthHeaders()?.find { it.getName() == "Authorization" }?.getValue()
                    sendEvent(reactContext, "AuthorizationChanged", Arguments.createMap().apply {
                        putString("token", token)
                        // Reads the same appUser.sapToken field that setRefreshToken and
                        // setTokenData write.
                        putString("refreshToken", ApplicationInstance.currentInstance.appUser.sapToken)
                    })
                } else {
                    sendEvent(reactContext, "AuthorizationError", Arguments.createMap())
                }
            } else {
                sendEvent(reactContext, "AuthorizationError", Arguments.createMap())
            }
        }

        /**
         * Pending and in-progress both map to "in_progress", complete maps to "completed", and
         * every other state, UNKNOWN included, maps to "none". Both the download broadcast and
         * getMediaDownloadState use this mapping, so JavaScript sees the same strings either way.
         */
        private fun downloadStatusOf(state: PlaylistItem.DownloadState): String = when (state) {
            PlaylistItem.DownloadState.DOWNLOAD_PENDING,
            PlaylistItem.DownloadState.DOWNLOAD_IN_PROGRESS -> "in_progress"
            PlaylistItem.DownloadState.DOWNLOAD_COMPLETE -> "completed"
            else -> "none"
        }
    }

    /**
     * The receivers are held as fields so invalidate can unregister the very objects that init
     * registered. Each one only hands its intent to an instance method.
     */
    private val LOGOUT_EVENT_RECEIVER = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing "accessToken" extra is passed on as null.
            logoutEventReceived(intent.getStringExtra("accessToken"))
        }
    }

    private val MEDIA_DOWNLOAD_EVENT_RECEIVER = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mediaDownloadEventReceived(intent)
        }
    }

    private val PUSH_REG_RECEIVER = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            registrationForNotificationsEventReceived(intent)
        }
    }

    private val TOP_BAR_STYLE_CHANGED_EVENT_RECEIVER = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            topBarStyleChangedEventReceived(intent)
        }
    }

    /**
     * The receivers are registered for the life of the module, until React Native invalidates it
     * with its context, so a reloaded context's module does not add a second set.
     */
    init {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(LOGOUT_EVENT_RECEIVER, IntentFilter("logout"))
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(MEDIA_DOWNLOAD_EVENT_RECEIVER, IntentFilter("mediaDownloadEvent"))
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(PUSH_REG_RECEIVER, IntentFilter(PushNotifications.ACTION_REGISTER_FOR_PUSH_NOTIFICATIONS))
        // The action names here must match the ones senders broadcast. Any receiver added here
        // also needs a matching unregister in invalidate.
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(TOP_BAR_STYLE_CHANGED_EVENT_RECEIVER, IntentFilter("TopBarStyleChanged"))
    }

    /**
     * Unregisters exactly the four receiver objects registered in init.
     */
    override fun invalidate() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).apply {
            unregisterReceiver(LOGOUT_EVENT_RECEIVER)
            unregisterReceiver(MEDIA_DOWNLOAD_EVENT_RECEIVER)
            unregisterReceiver(PUSH_REG_RECEIVER)
            unregisterReceiver(TOP_BAR_STYLE_CHANGED_EVENT_RECEIVER)
        }
    }

    var handler: NavigationHandler? = null

    override fun getName(): String {
        return "ReactPlatformBridge"
    }

    /**
     * Rather than rebuilding now, registers a one-shot callback that rebuilds the Common view on
     * the next resume of a MainActivity. Resumes of other activities leave it registered. Two
     * logouts before that resume register two callbacks, and each one rebuilds the view.
     */
    fun logoutEventReceived(accessToken: String?) {
        TheChurchApp.getApp().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityResumed(activity: Activity) {
                if (activity is MainActivity) {
                    // These are the initial props of the rebuilt Common view: the token, the
                    // current app key, and a nested moduleCommand named "logout".
                    val params = Bundle()
                    params.putString("accessToken", accessToken)
                    params.putString("appKey", ApplicationInstance.currentInstance.appKey)
                    params.putBundle("moduleCommand", Bundle().apply {
                        putString("name", "logout")
                    })
                    setupCommonReactView(activity, params)
                    // The rebuilt view missed this resume, which the old one's teardown ended.
                    commonModuleReactDelegate?.onHostResume()
                    // Unregistering inside the callback means only the first MainActivity resume
                    // triggers the rebuild.
                    TheChurchApp.getApp().unregisterActivityLifecycleCallbacks(this)
                }
            }
            override fun onActivityPaused(activity: Activity) {
            }
            override fun onActivityDestroyed(activity: Activity) {
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }
        })
    }

    /**
     * A missing "downloadKey" or an unknown item falls back to UNKNOWN and is reported as "none".
     * The event goes through this module's own reactApplicationContext.
     */
    fun mediaDownloadEventReceived(intent: Intent) {
        val playListItemDownloadKey = intent.getStringExtra("downloadKey")
        val data = Arguments.createMap()
        val downloadStatus = downloadStatusOf(
            PlaylistLibrary.getItem(playListItemDownloadKey)?.downloadState ?: PlaylistItem.DownloadState.UNKNOWN
        )
        data.putString("status", downloadStatus)
        data.putString("key", playListItemDownloadKey)
        sendEvent(reactApplicationContext, "DownloadStatusChanged", data)
    }

    @ReactMethod
    fun resetAuthRetryState() {
        // React methods run on the native-modules thread, so the activity access is posted to the
        // main looper. Nothing happens unless the current activity is a FragmentHostActivity with
        // a hostHandler.
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val hostActivity = currentActivity as? FragmentHostActivity
            val baseAuthHandler = hostActivity?.hostHandler
            baseAuthHandler?.resetAuthRetryState()
        }
    }

    @ReactMethod
    fun addListener(eventName: String) {
        // noop needed for RN event emitter
    }

    @ReactMethod
    fun removeListeners(count: Integer) {
        // noop needed for RN event emitter
    }

    @ReactMethod
    fun setReactNativeAppIsAtRoot(atRoot: Boolean?) {
        // no-op on Android
    }

    @ReactMethod
    fun setCurrentScreenHasMedia(hasMedia: Boolean) {
        // Uses TheChurchApp's top activity rather than currentActivity. The options menu is
        // invalidated only when the flag actually changes, so repeated calls with the same value
        // do nothing.
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val baseActivity = TheChurchApp.getTopActivity() as? BaseActivity
            val handler = baseActivity?.getNavigationHandler()
            if (handler != null && handler.hasMedia != hasMedia) {
                handler.hasMedia = hasMedia
                baseActivity?.invalidateOptionsMenu()
            }
        }
    }

    @ReactMethod
    fun setRefreshToken(refreshToken: String?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            // A null refresh token clears the stored value. Only the current instance's user is
            // updated.
            ApplicationInstance.currentInstance.appUser.sapToken = refreshToken
        }
    }

    @ReactMethod
    fun setTokenData(authProviderId: String, accessToken: String, refreshToken: String) {
        // The refresh token is stored on the current instance before the try. The access token is
        // then set and persisted on the provider of the root instance and, if it differs, the
        // current one. With root R and current C, the list is [R, C]; when current equals R, it is
        // [R]. An exception on R stops C from being updated and is swallowed.
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            ApplicationInstance.currentInstance.appUser.sapToken = refreshToken
            val instances = mutableListOf<ApplicationInstance>()
            try {
                val rootInstance = ApplicationInstance.rootInstance
                instances.add(rootInstance)
                // != is structural equality in Kotlin, so this calls equals rather than comparing
                // references.
                if (ApplicationInstance.currentInstance != instances.last()) {
                    instances.add(ApplicationInstance.currentInstance)
                }

                for (instance in instances) {
                    instance.authManager.getProvider(authProviderId)?.let { authProvider ->
                        authProvider.setAccessToken(accessToken)
                        authProvider.persist()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    @ReactMethod
    fun dismiss() {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            Log.e(TAG, "dismiss()")
            // Finishes whatever activity React reports as current, and does nothing when there is
            // none.
            currentActivity?.finish()
        }
    }

    @ReactMethod
    fun getAppLaunchCount(callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            callback.invoke(TheChurchApp.getLaunchCount())
        }
    }

    @ReactMethod
    fun getPushToken(callback: Callback) {
        // Runs on the calling thread and passes on whatever getPushToken returns, null included.
        callback.invoke(PushNotifications.getPushToken())
    }

    @ReactMethod
    fun getBottomBarHeight(callback: Callback) {
        // Read on the calling thread, not posted. The value is in density-independent units,
        // truncated to an Int: 168 px at density 3.0 gives 56. It is 0 when there is no current
        // activity or no tab bar.
        val bottomTabBar = currentActivity?.findViewById<View>(R.id.bottom_tabbar)
        var height = 0
        if (bottomTabBar != null) {
            height = (bottomTabBar.height / ScreenUtil.getDisplayMetrics().density).toInt()
        }
        callback.invoke(height)
    }

    @ReactMethod
    fun getSafeAreaInsets(callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val params = Arguments.createMap()
            // The insets are filled only when the top activity is a FragmentHostActivity hosting a
            // MediaFragment with non-null insets. Otherwise JavaScript gets an empty map.
            val activity = TheChurchApp.getTopActivity() as? FragmentHostActivity
            val fragment = activity?.getHostedNavigationHandler()?.fragment
            val density = ScreenUtil.getDisplayMetrics().density
                if (fragment is MediaFragment) {
                    fragment.safeAreaInsets?.let { rect ->
                        params.putDouble("bottom", rect.bottom.toDouble() / density)
                        params.putDouble("top", rect.top.toDouble() / density)
                        params.putDouble("right", rect.right.toDouble() / density)
                        params.putDouble("left", rect.left.toDouble() / density)
                    }
                }

            callback.invoke(params)
        }
    }

    @ReactMethod
    fun getTopBarHeight(callback: Callback) {
        // The toolbar itself is not measured. A VISIBLE toolbar reports the theme's actionBarSize,
        // so 168 px at density 3.0 gives 56. A missing toolbar, or one that is INVISIBLE or GONE,
        // gives 0.
        val topBar = currentActivity?.findViewById<View>(R.id.main_toolbar)
        var height = 0
        if (topBar != null && topBar.visibility == View.VISIBLE) {
            val tv = TypedValue()
            // The attribute is resolved against the application context's theme, not the current
            // activity's theme.
            if (TheChurchApp.getAppContext().theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                height = (TypedValue.complexToDimensionPixelSize(tv.data, TheChurchApp.getAppContext().resources.displayMetrics) / ScreenUtil.getDisplayMetrics().density).toInt()
            }
        }

        callback.invoke(height)
    }

    fun registrationForNotificationsEventReceived(intent: Intent) {
        // The intent's contents are ignored. JavaScript gets an empty map and must query the
        // registration state itself.
        sendEvent(reactApplicationContext, "RegistrationForNotificationsUpdated", Arguments.createMap())
    }

    fun topBarStyleChangedEventReceived(intent: Intent) {
        // A missing "style" extra is forwarded as null.
        val style = intent.getStringExtra("style")
        val data = Arguments.createMap()
        data.putString("style", style)
        sendEvent(reactApplicationContext, "TopBarStyleChanged", data)
    }

    @ReactMethod
    fun getCurrentPrimaryTopBarStyle(callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            callback.invoke(ApplicationInstance.currentInstance.primaryTopBarStyle)
        }
    }

    @ReactMethod
    fun getUserInstallId(callback: Callback) {
        // The id is fetched outside the try, so only invoking the callback is guarded.
        val userInstallId = DeviceInfo.getUserInstallId()
        try {
            callback.invoke(userInstallId)
        } catch (e: Exception) {
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun getDebugInfo(callback: Callback) {
        val debugInfo = ApiDebugInfo.getDebugInfo()
        try {
            callback.invoke(debugInfo)
        } catch (e: Exception) {
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun getHeaders(callback: Callback) {
        val gson = Gson()
        // The headers go to JavaScript as one JSON string produced by Gson, which JavaScript has
        // to parse.
        val headers = LinkUtil.getHeaders()
        try {
            callback.invoke(gson.toJson(headers))
        } catch (e: Exception) {
            callback.invoke(null)
        }
    }

    @ReactMethod
    fun authFailed(response: ReadableMap) {
        Log.e(TAG, "authFailed()")
        val headers = HashMap<String, String>()
        // Runs on the calling thread. The status arrives as a JavaScript number and is truncated:
        // 401.0 becomes "401". The "url" key must be present.
        val status = response.getDouble("status").toInt()
        headers["status"] = status.toString()
        headers["url"] = response.getString("url")!!
        // The response headers are expected as a flat map with string values. They are merged
        // last, so a header named "status" or "url" replaces the entries set above.
        val responseHeaders = response.getMap("responseHeaders")?.toHashMap()?.toMap() as? Map<String, String>

        responseHeaders?.let {
            headers.putAll(it)
        }

        // The map reaches the host handler only when the current activity is a
        // FragmentHostActivity that has one.
        if (currentActivity != null) {
            (currentActivity as? FragmentHostActivity)?.hostHandler?.handleAuthErrorResponse(headers)
        }
    }

    @ReactMethod
    fun setStatusBarVisibility(visible: Boolean, animated: Boolean?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val window = (currentActivity as? BaseActivity)?.window
            // FULLSCREEN and FORCE_NOT_FULLSCREEN are switched as a pair, so exactly one of them
            // is set after the call. Nothing changes unless the current activity is a
            // BaseActivity.
            if (visible) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    @ReactMethod
    fun getAccessToken(callback: Callback) {
        // Uses the same "Authorization" header lookup as handleAuthResult, but picks the provider
        // from the current activity's hostHandler.authProviderId. That id is null when the
        // activity is not a FragmentHostActivity.
        val authProvider = getAuthProviderForCurrentContext()
        val headers = authProvider?.getAuthHeaders()
        callback.invoke(headers?.find { it.getName() == "Authorization" }?.getValue())
    }

    fun getAuthProviderForCurrentContext(): AuthProvider? =
        AppInstanceHolder.getCurrent().getAppInstance().authManager.getProvider((currentActivity as? FragmentHostActivity)?.hostHandler?.authProviderId)

    @ReactMethod
    fun promptLogin() {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            // Silently does nothing when the current context has no provider.
            getAuthProviderForCurrentContext()?.startLogin(null, null, true, null, AppInstanceHolder.getCurrent().getAppInstance())
        }
    }

    @ReactMethod
    fun showPopupMessage(message: String) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            // Toasts are shown from the main looper, hence the post.
            Toast.makeText(reactApplicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    @ReactMethod
    fun getMediaDownloadState(mediaKey: String?, callback: Callback) {
        // Reports the same strings as the DownloadStatusChanged event, with an unknown key
        // reported as "none".
        val downloadState = PlaylistLibrary.getItem(mediaKey)?.downloadState ?: PlaylistItem.DownloadState.UNKNOWN
        callback.invoke(downloadStatusOf(downloadState))
    }

    @ReactMethod
    fun getTheme(callback: Callback) {
        val palette = ApplicationInstance.currentInstance.displayOptions.getPalette("theme")
        // A palette whose primary colour is white yields "dark", and any other primary yields
        // "light". With no "theme" palette the default is white, so the answer is "dark".
        val isDark = ColorUtil.isSameColor(palette?.primaryColor ?: Color.WHITE, Color.WHITE)
        callback.invoke(if (isDark) "dark" else "light")
    }

    @ReactMethod
    fun logEvent(event: String, params: ReadableMap?) {
        // Null params stay null. Otherwise the ReadableMap is converted to a HashMap.
        AnalyticsLogger.logEvent(event, params?.toHashMap())
    }

    @ReactMethod
    fun getMediaPlayPositionForKey(key: String, callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val playlistItem = MediaPlaybackManager.getInstance().getPlaylistItem(key)
            // Gives null when the manager has no playlist item for the key.
            callback.invoke(playlistItem?.lastPlayedPosition)
        }
    }

    @ReactMethod
    fun setMediaPlayPositionForKey(key: String, position: Int, callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            MediaPlaybackManager.getInstance().setPlayPosition(key, position)
            // The callback always receives true once setPlayPosition returns.
            callback.invoke(true)
        }
    }

    @ReactMethod
    fun getMediaPlaybackStateInfo(callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            callback.invoke(MediaPlaybackStateHelper.getPlaybackStateInfo())
        }
    }

    @ReactMethod
    fun removeMediaPlayStateForKey(key: String, callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            MediaPlaybackManager.getInstance().removePlayState(key)
            // The callback always receives true once removePlayState returns.
            callback.invoke(true)
        }
    }

    @ReactMethod
    fun togglePlayPause() {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            MediaPlaybackManager.getInstance().togglePlayPause()
        }
    }

    @ReactMethod
    fun updateChatTotalUnreadNumber(totalCountUnreadNumber: Int) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            TopBarController.setUnreadChatCount(totalCountUnreadNumber)
        }
    }




    @ReactMethod
    fun setCustomStatusBarStyle(style: String) {
        // The mapping is crossed: "light" selects the dark-theme palette and "dark" the
        // light-theme palette. Any other string leaves the palette null. The palette is chosen on
        // the calling thread and applied on the main looper.
        var palette: ColorPalette? = null
        when (style) {
            "light" -> {
                palette = DisplayOptions.getDarkThemePalette()
            }
            "dark" -> {
                palette = DisplayOptions.getLightThemePalette()
            }
        }

        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val activity = currentActivity as? BaseActivity
            if (palette != null) {
                // The style, colour and tint are set to null before the palette is applied to both
                // bars.
                activity?.createTopBarBuilder()?.style(null)?.color(null)?.tint(null)?.palette(palette)?.commit()
                activity?.createBottomBarBuilder()?.style(null)?.color(null)?.tint(null)?.palette(palette)?.commit()
            } else {
                // Without a palette, both bars are rebuilt with fresh builders that carry no
                // overrides.
                activity?.createTopBarBuilder()?.commit()
                activity?.createBottomBarBuilder()?.commit()
            }
        }
    }

    @ReactMethod
    fun getActionMenuCoordinates(callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val output = Arguments.createMap()
            val activity = currentActivity as? BaseActivity
            // JavaScript gets an empty map when the activity is missing, no longer alive, or has
            // no action-menu button.
            if (activity != null && activity.isAlive()) {
                val actionMenuButton = activity.findViewById<View>(R.id.media_action_menu_button)

                val displayDensity = ScreenUtil.getDisplayMetrics().density
                actionMenuButton?.let { actionMenuButton ->
                    val coordinates = IntArray(2)
                    // Window coordinates are converted to density-independent units: a button at
                    // (900, 120) px at density 3.0 reports x 300 and y 40.
                    actionMenuButton.getLocationInWindow(coordinates)
                    output.putDouble("width", actionMenuButton.width / displayDensity.toDouble())
                    output.putDouble("height", actionMenuButton.height / displayDensity.toDouble())
                    output.putDouble("x", coordinates[0] / displayDensity.toDouble())
                    output.putDouble("y", coordinates[1] / displayDensity.toDouble())
                }
            }
            callback.invoke(output)
        }
    }

    @ReactMethod
    fun setNavigationBarVisibility(isVisible: Boolean?, animated: Boolean?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val activity = currentActivity as? BaseActivity
            val controller = activity?.supportActionBar
            if (controller != null) {
                // Only an explicit false hides the action bar, so null shows it.
                if (isVisible == false) controller.hide()
                else controller.show()
            }

            // Here only an explicit true shows the background, so a null isVisible shows the
            // action bar but hides this view.
            ViewUtil.setVisible(activity?.findViewById(R.id.top_bar_background), isVisible == true)
        }
    }

    @ReactMethod
    fun setTabBarVisibility(isVisible: Boolean?, animated: Boolean?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val activity = currentActivity as? BaseActivity
            val tabBar = activity?.findViewById<BottomNavigationView>(R.id.bottom_tabbar)
            if (tabBar != null) {
                // Only an explicit false hides the tab bar. GONE removes its space from layout,
                // and null leaves it VISIBLE.
                if (isVisible == false) {
                    tabBar.visibility = View.GONE
                }else {
                    tabBar.visibility = View.VISIBLE
                }
            }
        }
    }

    @ReactMethod
    fun setTopBarStyle(jsonStyle: String?, statusBarHidden: Boolean?, animated: Boolean?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val activity = currentActivity
            // A null style or a current activity that is not a BaseActivity ignores the call.
            if (jsonStyle != null && activity is BaseActivity) {
                var barStyle: BarStyle = BarStyle.DEFAULT
                try {
                    val gson = GsonBuilder().create()
                    // JSON that fails to parse leaves BarStyle.DEFAULT in place, and that default
                    // is still applied. Null flags count as false.
                    barStyle = gson.fromJson<BarStyle>(jsonStyle, BarStyle::class.java)
                } catch (e: java.lang.Exception) {
                }
                activity.applyTopBarStyle(barStyle, statusBarHidden == true, animated == true)
            }
        }
    }

    @ReactMethod
    fun setTopBarTitle(title: String?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            val activity = currentActivity
            if (title != null && activity is BaseActivity) {
                // A null title or a current activity that is not a BaseActivity ignores the call.
                activity.setActionBarTitle(title)
            }
        }
    }

    @ReactMethod
    fun dispatchAction(action: ReadableMap?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            try {
                val gson = GsonBuilder().create()
                // A null action serializes to "null", giving "[null]" once wrapped.
                val jsonAction = gson.toJson(action?.toHashMap())
                // action is just single item, we need to encapsulate it into list to be processed by Handler2.CreateHandler()
                val handler = Handler2.CreateHandler(
                    String.format(
                        "[%s]",
                        jsonAction
                    )
                )
                // Only a NavigationHandler result navigates. Any other handler is dropped, and any
                // exception is logged at debug level.
                if (handler is NavigationHandler) {
                    handler.navigate(currentActivity)
                }
            } catch (e: java.lang.Exception) {
                Log.d("dispatchAction:", e.localizedMessage)
            }
        }
    }

    @ReactMethod
    fun dispatchLink(link: String) {
        // Runs on the calling thread, unlike dispatchAction. Links that are neither internal nor
        // deep links are ignored.
        val linkUrl = Uri.parse(link)
        if (LinkUtil.isInternalLink(linkUrl) || LinkUtil.isDeepLink(linkUrl)) {
            val action = Handler2.createSapActionItem(linkUrl)
            if (action is NavigationHandler) {
                action.navigate(currentActivity)
            }
        }

    }

    @ReactMethod
    fun isActiveAppRegisteredForPushNotifications(callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            // Asks about the current app instance only.
            callback.invoke(PushNotifications.isRegistered(ApplicationInstance.currentInstance))
        }
    }

    @ReactMethod
    fun openSystemPushNotificationSettings() {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            PushNotifications.openSystemSettings()
        }
    }

    @ReactMethod
    fun unregisterAppFromPushNotifications(appKey: String) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            // Targets the app named by appKey, which need not be the current instance.
            PushNotifications.unregister(AppHandler(appKey))
        }
    }

    @ReactMethod
    fun registerActiveAppForPushNotifications() {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            PushNotifications.register(ApplicationInstance.currentInstance)
        }
    }

    @ReactMethod
    fun registerActiveAppForPushNotificationsWithNativeSoftPrompt() {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            PushNotifications.registerWithSoftPrompt(ApplicationInstance.currentInstance)
        }
    }

    @ReactMethod
    fun dispatchPushNotificationPromptIfNeeded() {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            PushNotifications.promptIfNeeded()
        }
    }

    @ReactMethod
    fun emitGuestToken(token: String?) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            // Stores the token through AppInstanceHolder.setGuestToken. No event goes back to
            // JavaScript.
            AppInstanceHolder.setGuestToken(token)
        }
    }

    @ReactMethod
    fun getGooglePlayServicesAvailable(callback: Callback) {
        // Answered right away on the calling thread, not posted.
        callback.invoke(DeviceInfo.isGooglePlayServicesAvailable(TheChurchApp.getAppContext()))
    }

    @ReactMethod
    fun isPermissionEnabledForPushNotifications(callback: Callback) {
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            callback.invoke(PushNotifications.isPermissionEnabled())
        }
    }

    @ReactMethod
    fun notifyAppUserSettingChanged() {
        val intent = Intent("AppUserHandlerEvent")
        // Sends only the native "AppUserHandlerEvent" broadcast, from the calling thread. No
        // JavaScript event is emitted.
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent)
    }
    
    @ReactMethod
    fun notifyAppUserSettingsUpdated() {
        // Sends the same native broadcast as notifyAppUserSettingChanged and also emits a
        // JavaScript event, both from the main looper.
        Handler(TheChurchApp.getAppContext().mainLooper).post {
            // Notify native components
            val intent = Intent("AppUserHandlerEvent")
            LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent)
            
            // Emit a React Native event
            sendEvent(reactApplicationContext, "NotifyAppUserSettingsUpdated", Arguments.createMap())
        }
    }
}
