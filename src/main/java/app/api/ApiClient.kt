/*
 * Creates the Retrofit ApiService, with RxJava2 call adapters and Gson parsing. Every screen uses
 * two helpers from here: data packs its parameters into a header value, and call subscribes to a
 * request and routes the reply.
 */
package app.api

import android.util.Base64
import android.util.Log
import account.AccountManager
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one place that creates ApiService. Its base address is the system property
 * "miaomiao.api", which the tests and the start command point at the backend on this machine.
 */
object ApiClient {

    val gson = Gson()

    /**
     * lazy reads the property once, on first access; setting it later changes nothing, and when it
     * is unset, localhost port 8080 is used.
     */
    val api: ApiService by lazy { create(System.getProperty("miaomiao.api", "http://localhost:8080/")) }

    /**
     * Builds a fresh Retrofit on each call; the test calls it directly with its own server's
     * address.
     */
    fun create(baseUrl: String): ApiService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)

    /**
     * The "data" header: the call's parameters and the signed-in user's id ("uid") as JSON, in
     * Base64 so that the header stays printable ASCII. A "uid" among the parameters wins.
     */
    fun data(vararg params: Pair<String, Any?>): String {
        val user = AccountManager.getUserInfo()
        val map = HashMap<String, Any?>()
        // A signed-out user adds no uid key at all.
        if (user.isLogin) map["uid"] = user.id
        // Example: signed in as "42" with the pair "uid" to "9", putAll overwrites and the map is
        // {"uid":"9"}.
        map.putAll(params)
        // toByteArray uses UTF-8, and NO_WRAP keeps the output on one line, since a header value
        // can't hold a line break.
        return Base64.encodeToString(gson.toJson(map).toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Runs the request off the main thread and hands its reply to callback on the main thread.
     */
    fun <O, T : Any> call(owner: O, request: Observable<T>, callback: (O, T) -> Unit): Disposable =
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(owner, it) }, { Log.w("ApiClient", "request failed", it) })
}
