/*
 * Hands out the default MMKV store, which needs MMKV.initialize first.
 */
package storage

import com.tencent.mmkv.MMKV

object MmkvManager {

    fun getMmkv(): MMKV = MMKV.defaultMMKV()!!

    fun defaultMmkv(): MMKV = getMmkv()
}
