package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmetra.util.LinkUtil;

import java.util.Objects;

/**
 * Base of every handler: a handler names a screen of the app by its JSON value and carries the
 * fields that the screen needs. It travels in intents as a Parcelable.
 */
public abstract class Handler2 implements Parcelable {
    /**
     * The intent extra and NAME_KEY share the text "handler" but are used apart: one in intents,
     * one in JSON.
     */
    public static final String EXTRA_HANDLER = "handler";
    /** The key of an action's JSON that names its handler. */
    static final String NAME_KEY = "handler";
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    protected HandlerType type;
    protected String handlerName;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The handler name goes first: CREATOR reads it to build the right subclass, whose
     * readFromParcel then reads the fields written after it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(handlerName);
    }

    /**
     * The base reads nothing, because CREATOR has already read the name. Subclasses call super
     * first.
     */
    public void readFromParcel(Parcel source) {
    }

    public boolean equals(Handler2 handler) {
        // Equal on type and name only; the other fields are not compared.
        return null != handler && type == handler.type && TextUtils.equals(handlerName, handler.handlerName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Handler2 && equals((Handler2) other);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(type, handlerName);
    }

    /**
     * Builds the handler named by the first action of a JSON array, with the action's exposed fields;
     * null when no handler has that name.
     */
    public static Handler2 CreateHandler(String jsonArray) {
        // Only the first action is used. An empty array or a value that is not an array throws.
        return fromJson(JsonParser.parseString(jsonArray).getAsJsonArray().get(0).getAsJsonObject());
    }

    /**
     * A deep link names the handler in its host (scheme://dynamicMedia?listId=1), an internal link in
     * its path (https://host/dynamicMedia?listId=1); the query carries the handler's fields.
     */
    public static Handler2 createSapActionItem(Uri uri) {
        JsonObject item = new JsonObject();
        for (String key : uri.getQueryParameterNames()) {
            // A repeated query key keeps its first value, and every value is added as a string.
            item.addProperty(key, uri.getQueryParameter(key));
        }
        // Set after the query, so a "handler" query parameter is overwritten.
        item.addProperty(NAME_KEY, LinkUtil.isDeepLink(uri) ? uri.getHost() : uri.getLastPathSegment());
        return fromJson(item);
    }

    static Handler2 fromJson(JsonObject item) {
        JsonElement name = item.get(NAME_KEY);
        // A missing, null or unknown name gives null.
        HandlerType handlerType = null == name || name.isJsonNull() ? null : HandlerType.fromJsonValue(name.getAsString());
        return null == handlerType ? null : GSON.fromJson(item, handlerType.getHandlerClass());
    }

    public static final Creator<Handler2> CREATOR = new Creator<Handler2>() {
        @Override
        public Handler2 createFromParcel(Parcel source) {
            // The parcel must begin with a known handler name, as writeToParcel writes it.
            HandlerType handlerType = HandlerType.fromJsonValue(source.readString());
            try {
                // Every handler class needs a no-argument constructor; reflection failures surface
                // as IllegalStateException.
                Handler2 handler = handlerType.getHandlerClass().getDeclaredConstructor().newInstance();
                handler.readFromParcel(source);
                return handler;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Handler2[] newArray(int size) {
            return new Handler2[size];
        }
    };
}
