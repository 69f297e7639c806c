/*
 * Sets the static instance that toasts and shared state read, and initializes MMKV, which the MMKV
 * stores need before any read.
 */
package com.miaomiao.miaomiao

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV
import dialogs.DialogHelper

class MyApplication : Application() {

    private val globalViewModel = GlobalViewModel()

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
    }

    fun getGlobalViewModel(): GlobalViewModel = globalViewModel

    fun getDialogManager(): DialogHelper = DialogHelper.instance

    companion object {
        lateinit var instance: MyApplication
            private set

        @JvmName("requireInstance")
        fun getInstance(): MyApplication = instance
    }
}

/**
 * App-wide state that screens observe; showProgressDialog is true while a progress dialog is up.
 */
class GlobalViewModel {
    val showProgressDialog = MutableLiveData(false)
}
