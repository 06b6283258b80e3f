/*
 * Names the styles a host can apply to its bars.
 */
package com.lanmetra.thechurchapp.handlers.common

enum class BarStyle {
    DEFAULT, NONE, TRANSPARENT, HIDDEN, DARK, LIGHT
}
