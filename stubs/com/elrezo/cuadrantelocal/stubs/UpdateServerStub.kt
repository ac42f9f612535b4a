/*
 * The first read of endpoint starts the server on a free loopback port; each request serializes
 * the current release with Gson.
 */
package com.elrezo.cuadrantelocal.stubs

import com.elrezo.cuadrantelocal.updater.AppUpdateInfo
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * STAND-IN for the app's update server (the JSON feed that AppUpdateChecker asks), for the tests and
 * the README's start. It listens on this machine's loopback address and answers GET on the feed's
 * path with the release last published to it, or 404 while none is.
 */
object UpdateServerStub {
    private const val PATH = "/wp-json/app-updater/v1/latest"

    @Volatile
    private var latest: AppUpdateInfo? = null

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext(PATH) { exchange ->
                val body = latest?.let { Gson().toJson(it).toByteArray(Charsets.UTF_8) }
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1L)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
    }

    /** The feed's address on this machine; the server starts on first use. */
    val endpoint: String
        get() = "http://${server.address.hostString}:${server.address.port}$PATH"

    /** Makes release the one the feed answers with; null withdraws it. */
    fun publish(release: AppUpdateInfo?) {
        latest = release
    }
}
