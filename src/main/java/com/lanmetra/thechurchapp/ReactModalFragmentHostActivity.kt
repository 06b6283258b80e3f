/*
 * Fullscreen fragment host that uses the modal layout; it passes null to super.onCreate, so saved
 * state is never restored.
 */
package com.lanmetra.thechurchapp

import android.os.Bundle

import com.lanmetra.thechurchapp.crossex.R

open class ReactModalFragmentHostActivity : FullscreenFragmentActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.modal_fragment_host_activity
    }
}
