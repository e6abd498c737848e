// Stand-in for the app's REST servers, which can't be had here: every UdgApi endpoint on one port.
package stubs.server

import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.AuthRequest
import com.dorbeno.uds.network.api.auth.ChangePasswordRequest
import com.dorbeno.uds.network.api.auth.ForgotPasswordRequest
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.ResendTokenRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.api.auth.VerifyTokenRequest
import com.dorbeno.uds.network.api.favorite.AddFavoriteRequest
import com.dorbeno.uds.network.api.favorite.AddFavoritesRequest
import com.dorbeno.uds.network.api.favorite.DeleteFavoriteRequest
import com.dorbeno.uds.network.api.favorite.GetFavoritesRequest
import com.dorbeno.uds.network.api.profile.DeleteProfileRequest
import com.dorbeno.uds.network.api.profile.UpdateProfileRequest
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The REST API under the paths the app's base URLs end in: /api/ (sports data and the public
 * favourite lists), /api/v1/ (social sign-in, logout, profile and favourites) and /auth/ (email
 * accounts). Protected calls take `Authorization: Bearer <token>`.
 */
class RestServer(private val catalogue: Catalogue, private val accounts: Accounts, port: Int) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    val port: Int get() = server.address.port

    init {
        server.executor = executor
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = server.start()

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            route(exchange)
        } catch (e: HttpFailure) {
            Reply(e.status, ApiAuthResponse(details = e.message.orEmpty()))
        } catch (e: JsonParseException) {
            Reply(400, ApiAuthResponse(details = "Malformed JSON body: ${e.message}"))
        } catch (e: IllegalArgumentException) {
            Reply(400, ApiAuthResponse(details = e.message.orEmpty()))
        } catch (e: NullPointerException) {
            Reply(400, ApiAuthResponse(details = "A required field is missing"))
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Reply(500, ApiAuthResponse(details = e.toString()))
        }
        val body = reply.body
        if (body == null) {
            exchange.sendResponseHeaders(reply.status, -1)
            return
        }
        val (type, text) = if (body is String) "text/html" to body else "application/json" to Wire.writer.toJson(body)
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val authorization = exchange.requestHeaders.getFirst("Authorization")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

        fun text(name: String) = query[name] ?: throw HttpFailure(400, "The query parameter $name is required")
        fun number(name: String) = text(name).toLongOrNull() ?: throw HttpFailure(400, "The query parameter $name must be a number")
        fun <T> read(type: Class<T>): T = Wire.reader.fromJson(body, type) ?: throw HttpFailure(400, "A JSON body is required")
        fun found(value: Any?) = value?.let { Reply(200, it) } ?: throw HttpFailure(404, "Nothing with id ${query["id"]}")
        fun expect(expected: String, reply: () -> Reply) =
            if (method == expected) reply() else throw HttpFailure(405, "$path takes $expected")

        Regex("/api/v1/user/profile/favorite/([^/]+)/list").matchEntire(path)?.let { match ->
            return expect("GET") { accounts.favoriteIds(authorization, match.groupValues[1]) }
        }
        Regex("/api/livezone/(\\d+)").matchEntire(path)?.let { match ->
            return expect("GET") { found(catalogue.liveZone(match.groupValues[1].toInt())) }
        }
        return when (path) {
            // Both UdgApi calls on this path: getTournamentsByDay sends `sort` and reads tournaments,
            // getGamesByDay sends none and reads a flat list of games.
            "/api/games-by-day" -> expect("GET") {
                val sort = query["sort"]
                if (sort == null) Reply(200, catalogue.gamesByDay(text("sport"), number("from"), number("to")))
                else Reply(200, catalogue.tournamentsByDay(text("sport"), number("from"), number("to"), sort.toBoolean()))
            }
            // Likewise: getLiveTournaments sends `sort`, getLiveGames does not.
            "/api/get-live-games" -> expect("GET") {
                val sort = query["sort"]
                if (sort == null) Reply(200, catalogue.liveGames(text("sport"), number("fromEnd"), number("toEnd")))
                else Reply(200, catalogue.liveTournaments(text("sport"), number("fromEnd"), number("toEnd"), sort.toBoolean()))
            }
            "/api/tournaments" -> expect("GET") { Reply(200, catalogue.leagues(text("sport"))) }
            "/api/tournament/matches" -> expect("GET") { found(catalogue.tournamentMatches(text("id"))) }
            "/api/tournament/teams" -> expect("GET") { found(catalogue.tournamentTeams(text("id"))) }
            "/api/tournament/overview" -> expect("GET") { found(catalogue.overview(text("id"))) }
            "/api/tournament/standing" -> expect("GET") { found(catalogue.tournamentStanding(text("id"), text("seasonId"))) }
            "/api/team" -> expect("GET") { found(catalogue.team(text("id"), query["limit"]?.let { number("limit").toInt() })) }
            "/api/team/standings" -> expect("GET") { found(catalogue.teamStandings(text("id"))) }
            "/api/game" -> expect("GET") {
                found(catalogue.fixture(text("id"))?.let { catalogue.writer.full(it, catalogue.now()) })
            }
            "/api/player" -> expect("GET") { found(catalogue.player(text("id"))) }
            "/api/search" -> expect("GET") { Reply(200, catalogue.search(text("queryString"))) }
            "/api/favorite/games" -> expect("POST") { Reply(200, catalogue.favoriteGames(read(GetFavoritesRequest::class.java).ids.orEmpty())) }
            "/api/favorite/teams" -> expect("POST") { Reply(200, catalogue.favoriteTeams(read(GetFavoritesRequest::class.java).ids.orEmpty())) }
            "/api/favorite/persons" -> expect("POST") { Reply(200, catalogue.favoritePersons(read(GetFavoritesRequest::class.java).ids.orEmpty())) }
            "/api/favorite/tournaments" -> expect("POST") {
                Reply(200, catalogue.favoriteTournaments(read(GetFavoritesRequest::class.java).ids.orEmpty()))
            }
            "/auth/register" -> expect("POST") { accounts.register(read(AuthRequest::class.java)) }
            "/auth/login" -> expect("POST") { accounts.login(read(AuthRequest::class.java)) }
            "/auth/confirmation" -> expect("POST") { accounts.confirm(read(VerifyTokenRequest::class.java)) }
            "/auth/confirmation/new-token" -> expect("POST") { accounts.resend(read(ResendTokenRequest::class.java)) }
            "/auth/reset/confirmation-token" -> expect("POST") { accounts.forgotPassword(read(ForgotPasswordRequest::class.java)) }
            "/auth/reset" -> expect("POST") { accounts.resetPassword(read(ChangePasswordRequest::class.java)) }
            "/api/v1/user/auth/social" -> expect("POST") { accounts.socialLogin(read(SocialAuthRequest::class.java)) }
            "/api/v1/user/auth/logout" -> expect("POST") { accounts.logout(authorization, read(LogoutRequest::class.java)) }
            "/api/v1/user/profile" -> expect("GET") { accounts.profile(authorization) }
            "/api/v1/user/profile/update" -> expect("POST") { accounts.updateProfile(authorization, read(UpdateProfileRequest::class.java)) }
            "/api/v1/user/profile/delete" -> expect("POST") { accounts.deleteProfile(authorization, read(DeleteProfileRequest::class.java)) }
            "/api/v1/user/profile/favorite/add" -> expect("POST") { accounts.addFavorite(authorization, read(AddFavoriteRequest::class.java)) }
            "/api/v1/user/profile/favorite/add-list" -> expect("POST") { accounts.addFavorites(authorization, read(AddFavoritesRequest::class.java)) }
            "/api/v1/user/profile/favorite/delete" -> expect("POST") { accounts.deleteFavorites(authorization, read(DeleteFavoriteRequest::class.java)) }
            else -> throw HttpFailure(404, "No endpoint $method $path")
        }
    }
}
