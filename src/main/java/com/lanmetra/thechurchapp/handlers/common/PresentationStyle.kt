/*
 * The presentation styles a handler can request; KITMODAL uses the modal host.
 */
package com.lanmetra.thechurchapp.handlers.common

enum class PresentationStyle {
    KITMODAL
}
