/*
 * Base activity for the app's screens that sets up the toolbar and title, creates the top and
 * bottom bar managers when first asked for, and applies top-bar styles either through a
 * NavigationHandler or through its own bar builders. setupToolbar runs configureTitle, which
 * stores the title click listener that setTitleClickable later attaches, so setupToolbar has to
 * run first. Activity results and permission results are passed to one stored callback each.
 * Lifecycle events are reported to TheChurchApp, and the bar managers are dropped in onDestroy.
 */
package com.lanmetra.thechurchapp

import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.media.MediaPlaybackManager
import com.lanmetra.util.ActivityListener
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.DeviceInfo
import com.lanmetra.util.PushNotifications
import com.lanmetra.util.TopBarButtonBuilder
import com.lanmetra.widgets.FadingTextView
import com.lanmetra.widgets.topBar.BottomBarManager
import com.lanmetra.widgets.topBar.TopBarManager
import com.lanmetra.widgets.topBar.TopBarMenu

/**
 * Also serves as the React Native back-button handler and permission-aware host, so React Native
 * code can start platform back handling and permission requests through it.
 */
open class BaseActivity : AppCompatActivity(), DefaultHardwareBackBtnHandler, ActivityListener, PermissionAwareActivity {
    /**
     * Set by configureTitle and attached to the title only when setTitleClickable(true) is called;
     * it stays null until setupToolbar has run.
     */
    private var titleClickListener: View.OnClickListener? = null
    /**
     * Holds only the most recent listener; each call to requestPermissions replaces it.
     */
    private var permissionsListener: PermissionListener? = null
    private var topBarManager: TopBarManager? = null
    private var bottomBarManager: BottomBarManager? = null
    /**
     * A single slot: a later setActivityResultCallback replaces the earlier callback, and passing
     * null turns forwarding off.
     */
    private var activityResultCallback: ActivityResultCallback? = null

    /**
     * Lets the platform start the action mode, then shows a top bar attached to that mode; the
     * mode from super, which may be null, is both attached and returned.
     */
    override fun onWindowStartingSupportActionMode(callback: ActionMode.Callback): ActionMode? {
        val mode = super.onWindowStartingSupportActionMode(callback)

        val barBuilder = createTopBarBuilder()
        barBuilder?.attachActionMode(mode)?.show()

        return mode
    }

    /**
     * Created on first use and reused until resetManagers clears the field, after which the next
     * call builds a new manager.
     */
    fun getTopBarManager(): TopBarManager {
        if (null == topBarManager) topBarManager = TopBarManager(this)
        return topBarManager!!
    }

    fun getBottomBarManager(): BottomBarManager {
        if (null == bottomBarManager) bottomBarManager = BottomBarManager(this)
        return bottomBarManager!!
    }

    /**
     * Subclasses may return null, which makes showBottomBar do nothing.
     */
    open fun createBottomBarBuilder(): TopBarButtonBuilder.Builder? {
        return TopBarButtonBuilder.Builder(this)
            .setName("bottomBar")
            .setGravity(Gravity.BOTTOM)
    }

    /**
     * Returning null from an override stops both the action-mode bar and the fallback in
     * applyTopBarStyle from showing anything.
     */
    open fun createTopBarBuilder(): TopBarButtonBuilder.Builder? {
        return TopBarButtonBuilder.Builder(this)
            .setName("topBar")
            .setGravity(Gravity.TOP)
    }

    /**
     * By default there is no handler, so applyTopBarStyle uses createTopBarBuilder and keeps the
     * style nowhere.
     */
    open fun getNavigationHandler(): NavigationHandler? {
        return null
    }

    /**
     * Called from onDestroy so the managers are not reused once the activity is destroyed.
     */
    fun resetManagers() {
        topBarManager = null
        bottomBarManager = null
    }

    fun isAlive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    open fun onTopBarStyleApplied() {
    }

    open fun isTabRoot(): Boolean {
        return false
    }

    /**
     * Has no effect if the current layout has no actionbar_title view; enabling it before
     * setupToolbar attaches a null listener.
     */
    fun setTitleClickable(clickable: Boolean) {
        val titleView = findViewById<FadingTextView>(R.id.actionbar_title)

        titleView?.isClickable = clickable
        titleView?.setOnClickListener(if (clickable) titleClickListener else null)
    }

    fun setActivityResultCallback(callback: ActivityResultCallback?) {
        activityResultCallback = callback
    }

    /**
     * Calls the platform back behaviour directly, skipping any onBackPressed override in a
     * subclass.
     */
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * With a handler, the style is always stored as its customTopBarStyle and the fragment's
     * builder is used; without one, the default top-bar builder is used. In both cases the themed
     * flag is set before the bar is shown.
     */
    open fun applyTopBarStyle(topBarStyle: BarStyle, setInModel: Boolean, themed: Boolean) {
        val navigationHandler = getNavigationHandler()

        if (null != navigationHandler) {
            navigationHandler.customTopBarStyle = topBarStyle
        }

        // attempt to grab the theme builder from the individual fragment
        val builder = if (null != navigationHandler) navigationHandler.fragment.themeBuilderForTopBar else createTopBarBuilder()
        builder?.setThemed(themed)
            ?.show()

        // When setInModel is false only the shown bar changes: the handler's topBarStyle stays as
        // it was and onTopBarStyleApplied is not called, so subclasses do no layout work.
        if (setInModel) {
            if (null != navigationHandler) {
                navigationHandler.topBarStyle = topBarStyle
            }

            onTopBarStyleApplied()
        }
    }

    /**
     * Does nothing if main_toolbar is missing or is not a Toolbar, so the support action bar is
     * then left unset.
     */
    fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.main_toolbar) as? Toolbar

        if (null == toolbar) return

        setSupportActionBar(toolbar)
        configureTitle(toolbar)

        // Three cases: if the bar is suppressed it is hidden with no up arrow; a tab root shows
        // the bar without up or home; any other screen shows an up arrow with a spoken back
        // description.
        supportActionBar?.apply {
            //set the visibility of the actionbar by default
            val showActionBar = shouldShowActionBar()
            // Despite its name, this shows or hides the whole action bar.
            setBackButtonVisible(showActionBar)
            if (showActionBar) {
                if (isTabRoot()) {
                    setDisplayHomeAsUpEnabled(false)
                    setDisplayShowHomeEnabled(false)
                } else {
                    setDisplayHomeAsUpEnabled(true)
                    setHomeActionContentDescription(TheChurchApp.getInstance().resources.getString(R.string.accessibility_navigate_back))
                }
            } else {
                setDisplayHomeAsUpEnabled(false)
                setDisplayShowHomeEnabled(false)
            }
        }
    }

    /**
     * Protected and open so subclasses can change how the title is set up; the default leaves the
     * title not clickable and stores the listener from createTitleClickListener.
     */
    protected open fun configureTitle(inViewGroup: ViewGroup) {
        val titleView = inViewGroup.findViewById<FadingTextView>(R.id.actionbar_title)

        //the title is not clickable by default; subclasses may enable it
        titleView?.isClickable = false

        titleClickListener = createTitleClickListener(titleView)
    }

    fun setBackButtonVisible(visible: Boolean) {
        val actionBar = supportActionBar

        if (visible) {
            actionBar?.show()
        } else {
            actionBar?.hide()
        }
    }

    /**
     * When elevated is false the elevation is 0, which removes the toolbar shadow; does nothing if
     * the layout has no main_toolbar.
     */
    fun setToolbarElevation(elevated: Boolean) {
        val toolbar = findViewById<View>(R.id.main_toolbar)

        if (null != toolbar) {
            ViewCompat.setElevation(
                toolbar,
                if (elevated) TheChurchApp.getInstance().resources.getDimension(R.dimen.toolbar_elevation) else 0f
            )
        }
    }

    /**
     * Any non-null string extra named suppress_actionbar hides the bar whatever its value, so
     * "false" hides it as well.
     */
    open fun shouldShowActionBar(): Boolean {
        intent?.let {
            return (it.getStringExtra("suppress_actionbar") == null)
        }

        //if the intent is ever null, assume we should show the action bar
        return true
    }

    open fun showBottomBar() {
        val barBuilder = createBottomBarBuilder()
        barBuilder?.show()
    }

    /**
     * Sets the text of the custom title view, not the action bar's own title; does nothing if that
     * view is missing.
     */
    override fun setActionBarTitle(actionBarTitle: String) {
        val titleView = findViewById<FadingTextView>(R.id.actionbar_title)
        titleView?.text = actionBarTitle
    }

    /**
     * Default null, so enabling title clicks has no visible effect unless a subclass overrides
     * this.
     */
    protected open fun createTitleClickListener(titleView: FadingTextView?): View.OnClickListener? {
        return null
    }

    /**
     * The callback runs after super has handled the result; the Boolean it returns is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (null != activityResultCallback) {
            activityResultCallback!!.onResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TheChurchApp.attachActivity(this)
    }

    /**
     * Adds the top-bar items when the menu is created; onPrepareOptionsMenu adds them again each
     * time the menu is prepared.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let { TopBarMenu.addTopBarItems(it, this) }
        return true
    }

    /**
     * Managers are dropped on every destroy, but the app releases the activity only when it is
     * finishing, so a recreation such as a rotation keeps it attached.
     */
    override fun onDestroy() {
        super.onDestroy()

        resetManagers()

        if (isFinishing) {
            TheChurchApp.releaseActivity()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow asks DeviceInfo to navigate up and then always finishes this activity.
            android.R.id.home -> {
                DeviceInfo.navigateUp(this)
                finish()
                true
            }
            R.id.nowPlayingButton -> {
                MediaPlaybackManager.getInstance().showNowPlaying(this)
                true
            }
            R.id.menuitem_chat -> {
                DeviceInfo.openChat()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        TheChurchApp.pauseActivity()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        TopBarMenu.addTopBarItems(menu, this)
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (null != permissionsListener) {
            permissionsListener!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        // This request code is the push notification permission's; a change is broadcast either
        // way, and the token is registered only when the first result is granted.
        if (PushNotifications.PERMISSION_REQUEST_CODE == requestCode) {
            val intent = Intent(PushNotifications.ACTION_REGISTER_FOR_PUSH_NOTIFICATIONS)
            intent.putExtra(PushNotifications.EXTRA_EVENT, PushNotifications.Event.PERMISSION_CHANGE)
            val localBroadcastManager = LocalBroadcastManager.getInstance(TheChurchApp.getInstance())
            localBroadcastManager.sendBroadcast(intent)

            // A cancelled request can arrive with an empty grantResults array, which skips
            // registration but still sends the broadcast above.
            if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                PushNotifications.registerToken(ApplicationInstance.getCurrentInstance())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        TheChurchApp.resumeActivity(this)
    }

    /**
     * Attaches before super.onStart, so TheChurchApp points at this activity again when it returns
     * from the background.
     */
    override fun onStart() {
        TheChurchApp.attachActivity(this)
        super.onStart()
    }

    /**
     * The listener must be stored before the platform request so onRequestPermissionsResult can
     * forward the result to it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener) {
        this.permissionsListener = listener
        requestPermissions(permissions, requestCode)
    }

    /**
     * Implementations return a Boolean, but onActivityResult ignores that value.
     */
    interface ActivityResultCallback {
        fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }
}
