/*
 * Builds the intent for a handler's screen and starts it, choosing the modal host for KITMODAL or
 * else the subclass's default activity; the handler itself rides in the intent as a Parcelable.
 * Static entry points turn a name with fields, a link or an intent's action JSON into a handler
 * through Handler2's JSON path. Only presentationStyle and authProviderId are exposed to JSON and
 * written to the parcel; the bar styles, the media flag and the auth retry flag stay local to this
 * object.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.ReactModalFragmentHostActivity;
import com.lanmetra.thechurchapp.ReactPlatformBridge;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.util.AppInstanceHolder;
import com.lanmetra.util.ApplicationInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A handler that opens a screen: its fragment is hosted by its default activity, or by the modal
 * host for a KITMODAL presentation.
 */
public abstract class NavigationHandler extends Handler2 {
    public static final String HOME = "home";
    /** The intent extra that carries an action's JSON, as a push notification does. */
    public static final String EXTRA_ACTION = "action";

    @Expose
    private PresentationStyle presentationStyle;
    @Expose
    private String authProviderId;
    /**
     * Neither exposed nor parcelled, so a copy rebuilt from an intent keeps whatever its
     * no-argument construction set.
     */
    private BarStyle topBarStyle;
    private BarStyle customTopBarStyle = BarStyle.NONE;
    private boolean hasMedia;
    private boolean authRetried;

    public abstract HandlerFragment getFragment();

    public abstract void resetFragment();

    public abstract Class<?> getDefaultActivityClass();

    public boolean shouldPopToMainTabsBeforeDeepLink() {
        return true;
    }

    public BarStyle getTopBarStyle() {
        return topBarStyle;
    }

    public void setTopBarStyle(BarStyle topBarStyle) {
        this.topBarStyle = topBarStyle;
    }

    public BarStyle getCustomTopBarStyle() {
        return customTopBarStyle;
    }

    public void setCustomTopBarStyle(BarStyle customTopBarStyle) {
        this.customTopBarStyle = customTopBarStyle;
    }

    public PresentationStyle getPresentationStyle() {
        return presentationStyle;
    }

    public boolean getHasMedia() {
        return hasMedia;
    }

    public void setHasMedia(boolean hasMedia) {
        this.hasMedia = hasMedia;
    }

    public String getAuthProviderId() {
        return authProviderId;
    }

    /**
     * The first auth failure starts a sign-in with the handler's provider and waits for its result;
     * later failures are ignored until resetAuthRetryState.
     */
    public void handleAuthErrorResponse(Map<String, String> headers) {
        // The flag is set before the sign-in starts, so any failure reported while it runs returns
        // here at once.
        if (authRetried) return;
        authRetried = true;
        ReactPlatformBridge.registerAuthReceiver(authProviderId);
        ApplicationInstance appInstance = AppInstanceHolder.getCurrent().getAppInstance();
        // A null provider id gets the default provider from the current app's AuthManager.
        AuthProvider authProvider = appInstance.getAuthManager().getProvider(authProviderId);
        if (null != authProvider) {
            authProvider.startLogin(null, null, true, null, appInstance);
        }
    }

    public void resetAuthRetryState() {
        authRetried = false;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the handler name and read back in the same order in readFromParcel; a null
        // style is written as a null string, and KITMODAL as its name.
        out.writeString(null == presentationStyle ? null : presentationStyle.name());
        out.writeString(authProviderId);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        String style = source.readString();
        presentationStyle = null == style ? null : PresentationStyle.valueOf(style);
        authProviderId = source.readString();
    }

    /**
     * Opens this handler's screen; without an activity it starts from the application in a new task.
     */
    public void navigate(@Nullable Activity activity) {
        Context context = null != activity ? activity : TheChurchApp.getInstance();
        Class<?> activityClass = PresentationStyle.KITMODAL == presentationStyle ? ReactModalFragmentHostActivity.class : getDefaultActivityClass();
        Intent intent = new Intent(context, activityClass).putExtra(EXTRA_HANDLER, this);
        // Android requires a new task when an activity is started from a non-activity context such
        // as the application.
        if (null == activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * "home" brings the main screen of the root app back to the top; any other name opens that
     * handler with the given fields.
     */
    public static void navigate(String name, @Nullable JsonObject fields, Context context) {
        if (HOME.equals(name)) {
            MainActivity.launcher.launch(ApplicationInstance.getRootInstance().getAppKey(), context, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return;
        }
        // The fields are copied, so adding the handler key leaves the caller's object unchanged;
        // that key overrides any handler field already in fields. For example, fields {"id":"7"}
        // with name n become {"id":"7","handler":"n"}.
        JsonObject item = null == fields ? new JsonObject() : fields.deepCopy();
        item.addProperty(NAME_KEY, name);
        Handler2 handler = fromJson(item);
        // An unknown name, or a handler that does not open a screen, does nothing.
        if (handler instanceof NavigationHandler) {
            ((NavigationHandler) handler).navigate(context instanceof Activity ? (Activity) context : null);
        }
    }

    public static List<NavigationHandler> getSapHandlersFromUri(@Nullable Uri uri) {
        List<NavigationHandler> handlers = new ArrayList<>();
        Handler2 handler = null == uri ? null : createSapActionItem(uri);
        // Returns an empty list for a null uri or for a link with no navigation handler, and one
        // handler otherwise.
        if (handler instanceof NavigationHandler) handlers.add((NavigationHandler) handler);
        return handlers;
    }

    @Nullable
    public static NavigationHandler getSapHandlerFromIntent(Intent intent) {
        String action = intent.getStringExtra(EXTRA_ACTION);
        // CreateHandler reads the first element of a JSON array, so the single action object is
        // wrapped: {"handler":"x"} becomes [{"handler":"x"}].
        Handler2 handler = null == action ? null : CreateHandler("[" + action + "]");
        return handler instanceof NavigationHandler ? (NavigationHandler) handler : null;
    }
}
