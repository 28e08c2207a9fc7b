/*
 * The SDK's client of the account server. The server's address is the manifest meta-data
 * QG_SERVER_URL. Calls are form POSTs; the server answers {"code", "msg", "data"}, code 0 being
 * success. request() runs the call on a worker thread and answers on the main thread.
 */
package com.torrora.android.sdk.http

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torrelia.ads.FeatureFlagReader
import com.torrora.android.sdk.LoginManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

object SdkHttpClient {
    private val gson = Gson()
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** A failed call: the server's code and message, or -1 when the server could not be reached. */
    class ServerException(val code: Int, message: String) : IOException(message)

    interface Callback<T> {
        fun onSuccess(data: T)
        fun onError(code: Int, message: String)
    }

    private fun baseUrl(): String =
        FeatureFlagReader.readMetaData(LoginManager.getInstance().context, "QG_SERVER_URL")
            ?: throw ServerException(-1, "QG_SERVER_URL is not set")

    /** Posts [params] to [path] and returns the answer's data (an empty object when it has none) as [type]; blocks. */
    @Throws(ServerException::class)
    fun <T> post(path: String, params: Map<String, String?>, type: Class<T>): T {
        val body = params.filterValues { it != null }.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val answer: JsonObject = try {
            val conn = URL(baseUrl() + path).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(body.toByteArray()) }
            val text = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            gson.fromJson(text, JsonObject::class.java)
        } catch (e: ServerException) {
            throw e
        } catch (e: Exception) {
            throw ServerException(-1, e.message ?: e.toString())
        }
        val code = answer.get("code")?.asInt ?: -1
        if (code != 0) {
            throw ServerException(code, answer.get("msg")?.asString ?: "")
        }
        val data = answer.get("data")
        return gson.fromJson(if (data == null || data.isJsonNull) JsonObject() else data, type)
    }

    /** As [post], off the main thread, answering [callback] on the main thread. */
    fun <T> request(path: String, params: Map<String, String?>, type: Class<T>, callback: Callback<T>) {
        executor.execute {
            try {
                val data = post(path, params, type)
                mainHandler.post { callback.onSuccess(data) }
            } catch (e: ServerException) {
                mainHandler.post { callback.onError(e.code, e.message ?: "") }
            }
        }
    }
}
