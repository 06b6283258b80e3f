/*
 * Pairs a primary colour with its accent colour, as colour ints.
 */
package com.lanmetra.thechurchapp.dataObjects

data class ColorPalette(val primaryColor: Int, val primaryAccentColor: Int)
