/*
 * Null-aware string equality through Kotlin ==, so two nulls count as equal.
 */
package com.lanmetra.util

object StringUtil {
    fun areEqual(first: String?, second: String?): Boolean = first == second
}
