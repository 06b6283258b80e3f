/*
 * Adds no behaviour to AppCompatImageView; Kotlin callers may leave out the attribute set.
 */
package com.lanmetra.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class BetterImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
