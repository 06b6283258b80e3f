/*
 * Hosts the continue-playing fragments. Returning true from onPrepareOptionsMenu without calling
 * super lets the menu display as it is.
 */
package com.lanmetra.thechurchapp.handlers.continuePlaying

import android.view.Menu

import com.lanmetra.thechurchapp.FragmentHostActivity

class ContinuePlayingActivity : FragmentHostActivity() {
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
