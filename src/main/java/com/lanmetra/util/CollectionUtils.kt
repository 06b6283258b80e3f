/*
 * Null-tolerant emptiness check: a null collection and an empty one both give false.
 */
package com.lanmetra.util

object CollectionUtils {
    fun isNotEmpty(collection: Collection<*>?): Boolean = collection != null && collection.isNotEmpty()
}
