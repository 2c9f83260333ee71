/*
 * Stand-in for the app's own server, which can't be had here: a small working replacement that
 * listens on this machine where the app's setting (res/values/config.xml, server_url) points.
 * It serves the flip-card reward API (prize/info, prize/flip, task/add, prize/double) with its
 * state kept per day, answers ping, and serves a file for the speed test. Tests and the start
 * (AppStart) run it in-process.
 */
package com.jallenia.tools.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

class AppServer(
    serverUrl: String,
    private val flipsPerDay: Int = 5,
    private val videosPerDay: Int = 3
) {

    private class Flip(val point: Int, var doubled: Boolean = false)

    /** Today's state: flips left, video chances used, each flip's coins by its secret, points received. */
    private inner class Day(val date: LocalDate) {
        var flipsLeft = flipsPerDay
        var videosUsed = 0
        val flips = HashMap<String, Flip>()
        var receivedPoints = 0
    }

    private val gson = Gson()
    private val uri = URI(serverUrl)
    private val http = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0)
    private var day = Day(LocalDate.now())

    init {
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix(uri.path.ifEmpty { "/" }).trimStart('/')
        when (path) {
            "ping" -> send(exchange, "pong".toByteArray())
            "speedtest.bin" -> send(exchange, Random.nextBytes(512 * 1024))
            else -> {
                val params = exchange.requestBody.reader().use { gson.fromJson(it, Map::class.java) } ?: emptyMap<Any, Any>()
                val answer = synchronized(this) { reward(path, params) } ?: return send(exchange, ByteArray(0), 404)
                send(exchange, gson.toJson(answer).toByteArray())
            }
        }
    }

    private fun reward(path: String, params: Map<*, *>): Map<String, Any?>? {
        if (day.date != LocalDate.now()) day = Day(LocalDate.now())
        val today = day
        return when (path) {
            "prize/info" -> ok(mapOf(
                "defaultCount" to today.flipsLeft,
                "videoTotalCount" to videosPerDay,
                "videoCount" to today.videosUsed
            ))
            "prize/flip" -> {
                if (today.flipsLeft <= 0) return refused("no flips left today")
                today.flipsLeft--
                val secret = UUID.randomUUID().toString()
                val flip = Flip(Random.nextInt(10, 201))
                today.flips[secret] = flip
                today.receivedPoints += flip.point
                ok(coins(flip.point, today) + mapOf("doublePointSecret" to secret, "accessDoublePoint" to 1))
            }
            "task/add" -> {
                if (params["type"] != "0" || today.videosUsed >= videosPerDay) return refused("no video chance left today")
                today.videosUsed++
                today.flipsLeft++
                ok(null)
            }
            "prize/double" -> {
                val flip = today.flips[params["doublePointSecret"]]
                if (flip == null || flip.doubled) return refused("unknown or used secret")
                flip.doubled = true
                today.receivedPoints += flip.point
                ok(coins(flip.point * 2, today))
            }
            else -> null
        }
    }

    /** 10,000 points make one yuan. */
    private fun coins(point: Int, today: Day) =
        mapOf("money" to point / 10000.0, "point" to point, "receivePoint" to today.receivedPoints)

    private fun ok(data: Any?) = mapOf("code" to 200, "data" to data)

    private fun refused(message: String) = mapOf("code" to 400, "msg" to message, "data" to null)

    private fun send(exchange: HttpExchange, body: ByteArray, status: Int = 200) {
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
