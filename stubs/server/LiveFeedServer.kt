// Stand-in for the app's socket.io live feed, which can't be had here.
package stubs.server

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import com.dorbeno.uds.network.domain.State
import com.fasterxml.jackson.databind.ObjectMapper

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The live feed. A client emits "initialize" with a JSON object: with a `match` id it follows that
 * game, otherwise all matches. The server answers at once with "updated": a JSON array of the live
 * games for all matches, a JSON object (the whole game) for one match. After that it emits
 * "updated" again whenever a game changes on the catalogue's clock (minute, status, events, score):
 * the array then holds the live games plus those that just finished.
 * The clock is checked every [tickMillis] (never when 0), and on each [tick].
 */
class LiveFeedServer(private val catalogue: Catalogue, port: Int, private val tickMillis: Long) {

    private companion object {
        const val ALL_MATCHES = ""
    }

    private val server = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        this.port = port
    })
    private val mapper = ObjectMapper()
    private val subscriptions = ConcurrentHashMap<UUID, String>()
    private var last: Map<String, Snapshot> = emptyMap()
    private var ticker: ScheduledExecutorService? = null

    val port: Int get() = server.configuration.port

    init {
        server.addEventListener("initialize", Map::class.java) { client, data, _ ->
            val match = data["match"]?.toString()
            subscriptions[client.sessionId] = match ?: ALL_MATCHES
            val now = catalogue.now()
            if (match == null) {
                client.sendEvent("updated", payload(catalogue.fixtures.filter { it.snapshot(now).state == State.LIVE }, now))
            } else {
                catalogue.fixture(match)?.let { client.sendEvent("updated", payload(it, now)) }
            }
        }
        server.addDisconnectListener { subscriptions.remove(it.sessionId) }
    }

    fun start() {
        last = snapshots(catalogue.now())
        server.start()
        if (tickMillis > 0) {
            ticker = Executors.newSingleThreadScheduledExecutor().also {
                it.scheduleWithFixedDelay({ tick() }, tickMillis, tickMillis, TimeUnit.MILLISECONDS)
            }
        }
    }

    fun stop() {
        ticker?.shutdownNow()
        server.stop()
    }

    private fun snapshots(now: Long) = catalogue.fixtures.associate { it.id to it.snapshot(now) }

    /** Sends the games that changed since the last check to the clients that follow them. */
    @Synchronized
    fun tick() {
        val now = catalogue.now()
        val current = snapshots(now)
        val changed = catalogue.fixtures.filter { current[it.id] != last[it.id] }
        last = current
        if (changed.isEmpty()) return
        val all by lazy {
            payload(catalogue.fixtures.filter { current.getValue(it.id).state == State.LIVE || it in changed }, now)
        }
        for ((session, match) in subscriptions) {
            val client = server.getClient(session) ?: continue
            if (match == ALL_MATCHES) client.sendEvent("updated", all)
            else changed.find { it.id == match }?.let { client.sendEvent("updated", payload(it, now)) }
        }
    }

    /** The games as the REST API writes them, handed to the feed's JSON writer as a tree. */
    private fun payload(games: List<Fixture>, now: Long) = mapper.readTree(Wire.writer.toJson(games.map { catalogue.writer.brief(it, now) }))

    private fun payload(game: Fixture, now: Long) = mapper.readTree(Wire.writer.toJson(catalogue.writer.full(game, now)))
}
