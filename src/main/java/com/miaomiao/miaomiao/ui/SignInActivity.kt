/*
 * Builds its form in code. A tap sends the typed account to SignInProvider, and its token goes in
 * the data header. The parsed UserInfo is saved through AccountManager before the screen closes.
 */
package com.miaomiao.miaomiao.ui

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import account.AccountManager
import app.api.ApiClient
import signin.SignInProvider
import utils.ToastUtils

/**
 * Signs the user in through the sign-in provider and App.Authorization.ThirdPartyAccess, stores
 * the user and closes; a failed sign-in says so and stays.
 */
class SignInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account = EditText(this).apply { hint = "Account" }
        val signIn = Button(this).apply { text = "Sign in" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(account)
            addView(signIn)
        })
        signIn.setOnClickListener { signIn(account.text.toString()) }
    }

    private fun signIn(account: String) {
        // A null token stops here with a toast and sends no request.
        val token = SignInProvider.signIn(account) ?: return ToastUtils.showToast("Sign-in failed")
        // Unless a user is already stored, the header carries only the token, since data adds uid
        // just for a signed-in user.
        ApiClient.call(this, ApiClient.api.thirdPartyAuthorize(ApiClient.data("token" to token))) { activity, user ->
            if (user.id.isEmpty()) {
                ToastUtils.showToast("Sign-in failed")
            } else {
                // An empty id counts as a failed sign-in; saving also sets isLogin and writes the
                // sysId key.
                AccountManager.saveUserInfo(user)
                activity.finish()
            }
        }
    }
}
