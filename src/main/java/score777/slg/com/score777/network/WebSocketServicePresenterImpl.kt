/*
 * Opens socket.io connections to the live-score feed and turns their "updated" events into
 * repository data. The all-matches feed stores a list of live match events. The single-match feed
 * merges each update into the game held by AppStateRepository. One socket is kept in the socket
 * field: each start method disconnects the previous socket, builds a new connection, registers
 * handlers and then connects. On each connect the handler emits "initialize" with the sport,
 * locale and target, so the server knows what to send.
 */
package score777.slg.com.score777.network

import com.google.gson.Gson
import com.dorbeno.android.core.extensions.debug
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.analytics.AnalyticsFields
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.data.repos.LiveDataRepository
import com.dorbeno.app.extension.language
import com.dorbeno.app.network.WebSocketServicePresenter
import com.dorbeno.uds.network.domain.Category
import com.dorbeno.uds.network.domain.Game
import io.socket.client.IO
import io.socket.client.Socket

import org.json.JSONArray
import org.json.JSONObject

import score777.slg.com.score777.data.repos.AppStateRepository

class WebSocketServicePresenterImpl(private val liveDataRepository: LiveDataRepository, private val stateRepository: AppStateRepository) : WebSocketServicePresenter {

    var socket: Socket? = null

    /** The feed's address; the system property score777.feed (see README) points it elsewhere. */
    private fun feedUrl() = System.getProperty("score777.feed") ?: "https://live-mob-prod.feed.example"
    /**
     * Shared by both update handlers and built on the first parse.
     */
    val gsonParser: Gson by lazy { Gson() }

    override fun startAllMatchesSocket() {
        Analytics.log(AnalyticsFields.Events.ALL_MATCHES_SOCKET_INIT)
        // Closes the old feed before the field is pointed at the new socket.
        stopSocket()
        val opts = IO.Options()
        val jo = JSONObject()
        // forceNew gives each call its own connection instead of reusing the earlier socket's
        // manager, and transports limits it to websocket with no polling fallback.
        opts.forceNew = true
        opts.secure = false
        opts.transports = arrayOf("websocket")
        jo.put("sport", "football")
        jo.put("homepage", true)
        jo.put("domain", "stage.matchsite.example")
        jo.put("locale", language())
        socket = IO.socket(feedUrl(), opts).also { newSocket ->
            // Runs on every connect, reconnects included, so the server gets "initialize" again
            // each time, on the socket that connected.
            newSocket.on(Socket.EVENT_CONNECT) {
                System.out.format("Connected to %s\n", feedUrl())
                System.out.format("Initializing with options %s\n", jo.toString())
                newSocket.emit("initialize", jo)
                Analytics.log(AnalyticsFields.Events.ALL_MATCHES_SOCKET_CONNECTED)
            }.on("updated") {
                // Only an array payload is read, and any other first argument is ignored. Each
                // Game in the array becomes one LiveMatchEvent, and the whole list is stored in a
                // single call.
                if (it[0] is JSONArray) {
                    val listMatch = gsonParser.fromJson(it[0].toString(), Array<Game>::class.java)
                    liveDataRepository.storeLiveMatchesEvents(listMatch.map { LiveMatchEvent(it) })
                }
            }
        }
        System.out.format("Connecting to %s\n", feedUrl())
        // The handlers are already registered at this point, so the first connect event reaches
        // them.
        socket!!.connect()
    }

    override fun startGameSocket(id: String?, geo: String?) {
        // A null id does nothing: no event is logged and the current socket keeps running.
        id?.let {
            Analytics.log(AnalyticsFields.Events.MATCH_SOCKET_INIT, AnalyticsFields.Params.ENTITY_ID to id)
            stopSocket()
            val opts = IO.Options()
            val jo = JSONObject()
            opts.forceNew = true
            opts.secure = false
            opts.transports = arrayOf("websocket")
            jo.put("sport", "football")
            jo.put("match", id)
            jo.put("domain", "stage.matchsite.example")
            jo.put("locale", language())
            // If geo is null, org.json's put removes the key, so "initialize" is sent without it.
            // The same geo is also written into every merged game below.
            jo.put("geo", geo)
            socket = IO.socket(feedUrl(), opts).also { newSocket ->
                newSocket.on(Socket.EVENT_CONNECT) {
                    System.out.format("Connected to %s\n", feedUrl())
                    System.out.format("Initializing with options %s\n", jo.toString())
                    newSocket.emit("initialize", jo)
                    Analytics.log(AnalyticsFields.Events.MATCH_SOCKET_CONNECTED, AnalyticsFields.Params.ENTITY_ID to id)
                }.on("updated") {
                    if (it[0] is JSONObject) {
                        debug(it[0].toString())
                        // This is the game currently held in the state repository; the update is
                        // merged into it rather than posted as is.
                        val current = stateRepository.subscribeOnGameUpdates().value
                        // An update is used only when a stored game exists with the same id;
                        // otherwise it is parsed and dropped. For example, if stored game 42 is
                        // held and an update for game 43 arrives, nothing is posted.
                        gsonParser.fromJson(it[0].toString(), Game::class.java).let {
                            // Minute, state, status, makeBet, odds and predictions take the
                            // update's value even when it is null. Timelines, stats, score,
                            // periods, tournament and matchFacts fall back to the stored values. A
                            // stored game without properties keeps none, and stored guest and host
                            // must be present.
                            if (current != null && current.id == it.id) {
                                // Merge the live update into the stored game, keeping its static data
                                val newGame = current.copy(
                                        id = current.id,
                                        category = current.category ?: Category("", "", "", ""),
                                        date = current.date,
                                        minute = it.minute,
                                        properties = current.properties?.copy(
                                                timelines = it.properties?.timelines ?: current.properties?.timelines,
                                                makeBet = it.properties?.makeBet,
                                                stats = it.properties?.stats ?: current.properties?.stats,
                                                guest = current.properties?.guest!!,
                                                host = current.properties?.host!!,
                                                score = it.properties?.score ?: current.properties?.score,
                                                lineups = current.properties?.lineups,
                                                referee = current.properties?.referee,
                                                shirtNumber = current.properties?.shirtNumber,
                                                h2h = current.properties?.h2h,
                                                statistic = current.properties?.statistic,
                                                periods = it.properties?.periods ?: current.properties?.periods,
                                                predictions = it.properties?.predictions,
                                                odds = it.properties?.odds
                                        ),
                                        state = it.state,
                                        status = it.status,
                                        tournament = it.tournament ?: current.tournament,
                                        liveZone = current.liveZone,
                                        matchFacts = it.matchFacts ?: current.matchFacts,
                                        season = current.season,
                                        stadium = current.stadium,
                                        stoppageTime = it.stoppageTime,
                                        geo = geo
                                )
                                // The merged game is posted only if it differs from the stored
                                // game under the data class's equals. An update that repeats the
                                // stored minute, score, status and other fields posts nothing.
                                if (current != newGame) {
                                    stateRepository.postGame(newGame)
                                }
                            }
                        }
                    }
                }
            }
            System.out.format("Connecting to %s\n", feedUrl())
            socket!!.connect()
        }
    }

    override fun stopSocket() {
        val socket = this.socket
        // This only disconnects. The field keeps the old socket until the next start method
        // replaces it.
        if (socket != null) socket.disconnect()
    }
}
