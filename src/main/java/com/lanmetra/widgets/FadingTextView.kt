package com.lanmetra.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/** A text view that fades its new text in. */
class FadingTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // Runs on every setText, even for unchanged text, and restarts from fully transparent.
        alpha = 0f
        animate().alpha(1f).setDuration(200).start()
    }
}
