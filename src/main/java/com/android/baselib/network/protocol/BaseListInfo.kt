/*
 * A list reply: its items and a total, empty and 0 until they are parsed.
 */
package com.android.baselib.network.protocol

class BaseListInfo<T> {
    var items: List<T> = ArrayList()
    var total: Int = 0
}
