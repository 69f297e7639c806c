package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import signin.SignInProvider
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64

/**
 * Stand-in for the app's backend server, on this machine: an HTTP server that decodes each call's
 * "data" header and answers the App.* calls that the app's screens make, from a small data file
 * (stubs/backend.json), keeping users, libraries, watch history, balances and purchases in
 * memory. Any other path gets 404. Start it with main (port 8080, or the first argument).
 */
class Backend(dataFile: File) {

    private class Video(val id: Int, val name: String, val thumb: String, val episodes: Int, val free: Int, val price: Int)

    private class Novel(val id: Int, val name: String, val category: Int)

    private class Data(val pageSize: Int, val startBalance: Int, val videos: List<Video>, val novels: List<Novel>)

    private class User(val id: Int, var balance: Int) {
        val library = LinkedHashSet<Int>()
        /** Video id to the last episode watched, oldest first. */
        val history = LinkedHashMap<Int, Int>()
        val bought = HashSet<Int>()
    }

    private val gson = Gson()
    private val data = gson.fromJson(dataFile.readText(), Data::class.java)
    private val users = HashMap<Int, User>()
    private val accounts = HashMap<String, User>()

    /** Starts serving on 127.0.0.1 and returns the port (a free one for port 0). */
    fun start(port: Int): Int {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        return server.address.port
    }

    private fun handle(exchange: HttpExchange) {
        val header = exchange.requestHeaders.getFirst("data")
        val params = header?.let { gson.fromJson(String(Base64.getDecoder().decode(it)), JsonObject::class.java) } ?: JsonObject()
        val mediaBase = "http://" + exchange.requestHeaders.getFirst("Host") + "/media/"
        val reply = synchronized(this) { answer(exchange.requestURI.path.removePrefix("/"), params, mediaBase) }
        val body = (if (reply == null) "not found" else gson.toJson(reply)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun answer(path: String, p: JsonObject, mediaBase: String): Any? {
        val user = users[p.int("uid")]
        val page = p.int("page") ?: 1
        return when (path) {
            "App.Authorization.ThirdPartyAccess" -> signIn(p.str("token"))
            "App.Media.StandardLibrary" -> list(data.videos.map { info(it, 0) }, 1, data.videos.size)
            "App.Media.LibraryList" -> list(user?.library.orEmpty().map { info(video(it)!!, 0) }, page)
            "App.Media.ViewHistory" -> list(user?.history.orEmpty().entries.reversed().map { info(video(it.key)!!, it.value) }, page)
            "App.Media.Information" -> video(p.int("video_id"))?.let {
                mapOf("name" to it.name, "thumb" to it.thumb, "is_videoshelf" to if (user?.library?.contains(it.id) == true) 1 else 0)
            }
            "App.Media.Episode" -> video(p.int("video_id"))?.let { v ->
                val episodes = (1..v.episodes).map { n ->
                    val id = v.id * 1000 + n
                    val owned = n <= v.free || user?.bought?.contains(id) == true
                    mapOf("id" to id, "video_id" to v.id, "is_buy" to if (owned) 1 else 0, "url" to "$mediaBase${v.id}/$n.mp4")
                }
                list(episodes, page, p.int("size") ?: data.pageSize)
            }
            "App.MediaEpisode.ViewHistoryLog" -> {
                val chapter = p.int("chapter_id") ?: 0
                val video = video(chapter / 1000)
                if (user == null || video == null) return status("fail", "Unknown user or episode")
                user.history.remove(video.id)
                user.history[video.id] = chapter
                status("success", "")
            }
            "App.Media.AddToLibrary", "App.Media.RemoveFromLibrary" -> {
                val ids = p.str("video_id").split(",").map { it.trim().toIntOrNull() ?: 0 }
                if (user == null) return status("fail", "Please sign in")
                if (ids.any { video(it) == null }) return status("fail", "Unknown video")
                if (path == "App.Media.AddToLibrary") user.library.addAll(ids) else user.library.removeAll(ids.toSet())
                status("success", "")
            }
            "App.MediaEpisode.SingleAcquisition" -> buy(user, video(p.int("video_id")), p.int("chapter_id") ?: 0)
            "App.Novel.LibraryList" -> list(data.novels.filter { it.category == p.int("category_id") }.map { mapOf("id" to it.id, "name" to it.name) }, page)
            else -> null
        }
    }

    private fun signIn(token: String): Map<String, Any> {
        if (!token.startsWith(SignInProvider.TOKEN_PREFIX)) return emptyMap()
        val user = accounts.getOrPut(token.removePrefix(SignInProvider.TOKEN_PREFIX)) {
            User(users.size + 1, data.startBalance).also { users[it.id] = it }
        }
        return mapOf("id" to user.id.toString(), "balance" to user.balance)
    }

    /** Takes a locked episode's price from the balance and marks it bought; the video joins the library. */
    private fun buy(user: User?, video: Video?, chapter: Int): Map<String, Any> {
        if (user == null) return status("fail", "Please sign in")
        val n = chapter - (video?.id ?: 0) * 1000
        if (video == null || n !in 1..video.episodes) return status("fail", "Unknown episode")
        if (n > video.free && chapter !in user.bought) {
            if (user.balance < video.price) return status("fail", "Balance too low: ${user.balance} coins, the episode costs ${video.price}")
            user.balance -= video.price
            user.bought.add(chapter)
        }
        user.library.add(video.id)
        return status("success", "")
    }

    private fun video(id: Int?) = data.videos.firstOrNull { it.id == id }

    private fun info(video: Video, chapter: Int) =
        mapOf("video_id" to video.id, "name" to video.name, "chapter_id" to if (chapter != 0) chapter else video.id * 1000 + 1)

    private fun <T> list(items: List<T>, page: Int, size: Int = data.pageSize) =
        mapOf("items" to items.drop((maxOf(page, 1) - 1) * size).take(size), "total" to items.size)

    private fun status(status: String, desc: String) = mapOf("status" to status, "desc" to desc)

    private fun JsonObject.int(key: String): Int? = get(key)?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull()

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
}

fun main(args: Array<String>) {
    val port = Backend(File("stubs/backend.json")).start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in on http://127.0.0.1:$port/")
}
