/*
 * Compares two colour ints by exact integer equality, with no tolerance.
 */
package com.lanmetra.util

object ColorUtil {
    fun isSameColor(color: Int, other: Int): Boolean = color == other
}
