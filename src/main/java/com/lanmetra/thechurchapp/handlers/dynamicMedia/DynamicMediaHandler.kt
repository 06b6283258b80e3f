/*
 * Navigation handler for a dynamic media list identified by listId. It builds one
 * DynamicMediaFragment lazily, caches it until resetFragment, and opens it in the full-screen
 * React activity. Its top bar defaults to transparent and turns dark on scroll. listId is carried
 * into the React props, through parcels, and into equality checks.
 */
package com.lanmetra.thechurchapp.handlers.dynamicMedia

import android.os.Bundle
import android.os.Parcel

import com.google.gson.annotations.Expose
import com.lanmetra.thechurchapp.ReactFullscreenFragmentActivity
import com.lanmetra.thechurchapp.handlers.common.BarStyle
import com.lanmetra.thechurchapp.handlers.common.Handler2
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.HandlerType
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler
import com.lanmetra.util.StringUtil

class DynamicMediaHandler : ReactNativeHandler() {
    @Expose
    var listId: String? = null
    private var fragment: HandlerFragment? = null

    init {
        type = HandlerType.DynamicMedia
        handlerName = JSON_VALUE
    }

    override val defaultNativeEventKey: String
        get() = "dynamicMedia"

    override fun getDefaultActivityClass(): Class<*>? {
        return ReactFullscreenFragmentActivity::class.java
    }

    override fun getFragment(): HandlerFragment {
        if (fragment == null) {
            fragment = DynamicMediaFragment(this)
        }
        return fragment as HandlerFragment
    }

    override fun resetFragment() {
        fragment = null
    }

    override val defaultTopBarStyle: BarStyle?
        get() = BarStyle.TRANSPARENT

    override val defaultOnScrollTopBarStyle: BarStyle?
        get() = BarStyle.DARK

    override val props: Bundle
        get() {
            val props: Bundle = super.props
            // A null listId is still put, so the key is present with a null value.
            props.putString("listId", listId)
            return props
        }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // Written after the superclass fields. readFromParcel must read it back in that same
        // position.
        out.writeString(listId)
    }

    override fun readFromParcel(source: Parcel) {
        super.readFromParcel(source)
        listId = source.readString()
    }

    override fun equals(handler: Handler2): Boolean {
        if (!super.equals(handler)) return false
        if (handler !is DynamicMediaHandler) return false
        // Equality requires the superclass check to pass, a DynamicMediaHandler on the other side,
        // and list ids that StringUtil.areEqual accepts.
        return (StringUtil.areEqual(listId, handler.listId))
    }

    companion object {
        const val JSON_VALUE = "dynamicMedia"
    }
}
