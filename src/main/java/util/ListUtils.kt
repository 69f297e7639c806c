/*
 * The copy is shallow: both lists share the same items.
 */
package util

object ListUtils {

    /**
     * A new list holding the same items, so that a ListAdapter sees a new instance.
     */
    fun <T> copyList(list: List<T>): List<T> = ArrayList(list)
}
