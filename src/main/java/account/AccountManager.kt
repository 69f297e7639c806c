/*
 * Keeps the signed-in user as JSON in the default MMKV store. saveUserInfo writes the user with
 * isLogin set. getUserInfo parses it back, or returns a blank UserInfo, and both login checks read
 * that flag.
 */
package account

import app.api.ApiClient
import com.miaomiao.miaomiao.UserInfo
import storage.MmkvManager

/**
 * The signed-in user, kept in MMKV so that it survives a restart.
 */
object AccountManager {

    private const val KEY_USER = "user_info"

    val instance: AccountManager
        get() = this

    /**
     * Parses on every call and returns a new object each time; with nothing stored, isLogin is
     * false.
     */
    fun getUserInfo(): UserInfo =
        MmkvManager.getMmkv().decodeString(KEY_USER)?.let { ApiClient.gson.fromJson(it, UserInfo::class.java) } ?: UserInfo()

    fun isLogin(): Boolean = getUserInfo().isLogin

    fun isLoggedIn(): Boolean = isLogin()

    /**
     * Stores the user as signed in; its id also goes under "sysId", which the player reads.
     */
    fun saveUserInfo(user: UserInfo) {
        user.isLogin = true
        MmkvManager.getMmkv().encode(KEY_USER, ApiClient.gson.toJson(user))
        // toInt() throws NumberFormatException unless id is a decimal integer string, and by then
        // the JSON above is already written.
        MmkvManager.getMmkv().encode("sysId", user.id.toInt())
    }
}
