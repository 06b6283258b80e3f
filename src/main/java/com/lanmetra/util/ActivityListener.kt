/*
 * Declares the one callback through which a screen's action bar title is set.
 */
package com.lanmetra.util

interface ActivityListener {
    fun setActionBarTitle(actionBarTitle: String)
}
