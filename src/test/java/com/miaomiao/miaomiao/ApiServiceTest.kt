/*
 * Checks the ApiService wiring against a throwaway HttpServer. A call POSTs to a path named after
 * its service, carries its parameters only in the data header, and parses the JSON reply. A
 * signed-in user adds uid, and a multipart upload puts its query values in the URL and its file in
 * the body.
 */
package com.miaomiao.miaomiao

import android.util.Base64
import account.AccountManager
import app.api.ApiClient
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

class ApiServiceTest : AppTest() {

    private val requests = ArrayList<List<String>>()

    /** A local server of the test's own that records each request and answers with reply. */
    private fun server(reply: String): String {
        // Port 0 takes a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
            // Decodes the header back to JSON; without the header, the recorded value is the
            // string "null".
            val data = exchange.requestHeaders.getFirst("data")?.let { String(Base64.decode(it, Base64.NO_WRAP)) }
            requests.add(listOf(exchange.requestMethod, exchange.requestURI.toString(), body, data.toString()))
            // reply.length counts chars, which equals bytes for ASCII replies like these.
            exchange.sendResponseHeaders(200, reply.length.toLong())
            exchange.responseBody.use { it.write(reply.toByteArray()) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/"
    }

    @Test
    fun callsPostTheirParametersInTheDataHeaderAndParseTheReply() {
        val api = ApiClient.create(server("""{"items":[{"id":4,"name":"Quiet Harbor"}],"total":1}"""))
        val reply = api.getNovelLibraryList(ApiClient.data("category_id" to 6, "page" to 1)).blockingFirst()
        assertEquals("Quiet Harbor", reply.items.single().name)
        assertEquals(1, reply.total)
        val (method, path, body, data) = requests.single()
        assertEquals(listOf("POST", "/App.Novel.LibraryList", ""), listOf(method, path, body))
        // Gson reads JSON numbers into a Map as Double, hence 6.0 and 1.0; uid is expected absent,
        // before signIn runs.
        assertEquals(mapOf("category_id" to 6.0, "page" to 1.0), ApiClient.gson.fromJson(data, Map::class.java))

        signIn("header")
        api.getVideoViewHistory(ApiClient.data()).blockingFirst()
        // With no parameters, the header holds only the stored user's uid.
        assertEquals(mapOf("uid" to AccountManager.getUserInfo().id), ApiClient.gson.fromJson(requests.last()[3], Map::class.java))

        val part = MultipartBody.Part.createFormData("file", "cover.png", RequestBody.create(MediaType.get("image/png"), "PNGDATA"))
        api.uploadImageWithLangType("upload", "en", part, "covers", "s1", "android", "7").blockingFirst()
        val upload = requests.last()
        // The expected query string shows service, lang_type and path in that order.
        assertTrue(upload[1], upload[1].startsWith("/App.Distribute.Core?service=upload&lang_type=en&path=covers"))
        assertTrue(upload[2].contains("filename=\"cover.png\"") && upload[2].contains("PNGDATA"))
    }
}
