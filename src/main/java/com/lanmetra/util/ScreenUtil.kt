package com.lanmetra.util

import android.util.DisplayMetrics

import com.lanmetra.thechurchapp.TheChurchApp

object ScreenUtil {
    /** A tablet's smallest side is at least 600 dp. */
    fun isTablet(): Boolean = TheChurchApp.getAppContext().resources.configuration.smallestScreenWidthDp >= 600

    /**
     * Metrics of the app context, not of any one activity's window.
     */
    fun getDisplayMetrics(): DisplayMetrics = TheChurchApp.getAppContext().resources.displayMetrics
}
