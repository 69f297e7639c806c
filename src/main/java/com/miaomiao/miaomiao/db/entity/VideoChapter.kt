/*
 * One video episode as the server returns it, plus an empty BookChapter class.
 */
package com.miaomiao.miaomiao.db.entity

class VideoChapter {
    var id: Int = 0
    var video_id: Int = 0
    /** 1 when the episode plays for this user: free, or bought. */
    var is_buy: Int = 0
    var url: String = ""

    fun set_is_buy(value: Int) {
        is_buy = value
    }
}

class BookChapter
