/*
 * The stored user: an id and a sign-in flag, saved and parsed as JSON.
 */
package com.miaomiao.miaomiao

class UserInfo {
    var id: String = ""

    /**
     * Set when the user is stored after signing in; read both as a field and as isLogin().
     */
    @JvmField
    var isLogin: Boolean = false

    fun isLogin(): Boolean = isLogin
}
