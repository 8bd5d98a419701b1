/*
 * Stand-in for the ad network's servers, which can't be had here: the ad API (ApiServiceInterface) and the
 * postback server (PostbackApiServiceInterface), both served on 127.0.0.1. It holds the ads of ads.json and
 * remembers, per uid, the clicks it handed out and the ads completed by a postback.
 */
package co.vellezo.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AdNetworkStub : Dispatcher() {
    val server = MockWebServer()

    private val ads: List<JsonObject> = javaClass.getResourceAsStream("ads.json")!!.reader().use { reader ->
        JsonParser().parse(reader).asJsonArray.map { it.asJsonObject }
    }
    private val completed: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val clicks = ConcurrentHashMap<String, String>()

    /** Starts serving on 127.0.0.1 (any free port unless one is given) and gives the base URL. */
    fun start(port: Int = 0): String {
        server.setDispatcher(this)
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return server.url("/").toString()
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val form = parseForm(request.body.clone().readUtf8())
        val uid = url.queryParameter("uid") ?: form["uid"] ?: ""
        val path = url.pathSegments()
        val ad = if (path.size >= 3 && path[0] == "api" && path[1] == "ads") findAd(path[2]) else null

        return when {
            request.method == "GET" && url.encodedPath() == "/api/ads" ->
                json(200, mapOf("ads" to ads.map { forUser(it, uid) }))
            request.method == "GET" && path.size == 3 && path[1] == "ads" ->
                if (ad == null) error(404, "해당 광고를 찾을 수 없습니다.") else json(200, mapOf("ad" to forUser(ad, uid)))
            request.method == "POST" && path.size == 4 && path[3] == "participate" -> participate(uid, ad)
            request.method == "POST" && url.encodedPath() == "/api/postbacks/sdk" -> postback(form["click_key"])
            else -> error(404, "Not found")
        }
    }

    private fun participate(uid: String, ad: JsonObject?): MockResponse {
        if (uid.isEmpty()) return error(401, "로그인이 필요합니다.")
        if (ad == null) return error(404, "해당 광고를 찾을 수 없습니다.")
        val adKey = "$uid/${ad["id"].asLong}"
        if (adKey in completed) return error(409, "이미 참여한 이벤트입니다.")

        val clickKey = UUID.randomUUID().toString()
        clicks[clickKey] = adKey
        val landingUrl = "https://play.google.com/store/apps/details?id=" + ad["package_name"].asString
        return json(200, mapOf("click_key" to clickKey, "landing_url" to landingUrl))
    }

    private fun postback(clickKey: String?): MockResponse {
        val adKey = clickKey?.let { clicks.remove(it) } ?: return error(404, "알 수 없는 click_key 입니다.")
        completed.add(adKey)
        return json(200, emptyMap<String, Any>())
    }

    private fun findAd(id: String): JsonObject? = ads.firstOrNull { it["id"].asString == id }

    private fun forUser(ad: JsonObject, uid: String): JsonObject {
        val copy = ad.deepCopy()
        copy.addProperty("completed", if ("$uid/${ad["id"].asLong}" in completed) 1 else 0)
        return copy
    }

    private fun parseForm(body: String): Map<String, String> = body.split('&').filter { '=' in it }.associate {
        val (name, value) = it.split('=', limit = 2)
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun error(code: Int, message: String) = json(code, mapOf("code" to code, "message" to message))

    private fun json(code: Int, body: Any) = MockResponse()
            .setResponseCode(code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(Gson().toJson(body))
}
