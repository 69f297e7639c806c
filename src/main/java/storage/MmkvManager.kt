package storage

import com.tencent.mmkv.MMKV

object MmkvManager {

    fun getMmkv(): MMKV = MMKV.y()!!

    fun defaultMmkv(): MMKV = getMmkv()
}
