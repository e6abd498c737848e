/*
 * Calls UdgApi endpoints through an interface built by RestApiFactory and compares each answer
 * with what the stub server gives over plain HTTP through tournamentsOn and liveNow. The server
 * field starts the stubs as the test instance is built, and that also sets the score777.server and
 * score777.feed properties. The @After method stops them again. The api is built with a fixed base
 * URL.
 */
package com.dorbeno.uds.network

import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.uds.network.api.favorite.GetFavoritesRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.liveNow
import score777.slg.com.score777.startServers
import score777.slg.com.score777.stopServers
import score777.slg.com.score777.tournamentsOn
import java.util.Calendar

/** The UdgApi calls that no screen makes, through the app's RestApiFactory, answer from the replacement server. */
class UdgApiCallsTest {

  private val server = startServers().restUrl
  private val api = RestApiFactory().get("https://api.matchdata.example/api/", UdgApi::class.java)

  @After
  fun stop() = stopServers()

  @Test
  fun gamesByDayLiveGamesAPlayerAndFavouritePersons() {
    // The day starts at local midnight. Milliseconds are not cleared, but dividing by 1000 drops
    // them, and from + 86399 ends the window at 23:59:59 of the same day.
    val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
    val from = day.timeInMillis / 1000
    val games = api.getGamesByDay("football", "en", REST.DEFAULT_DOMAIN, from, from + 86399).execute().body()!!
    assertEquals(tournamentsOn(server).flatMap { it.games.orEmpty() }.map { it.id }.sorted(), games.map { it.id }.sorted())

    val now = System.currentTimeMillis() / 1000
    // The window now - 600 to now matches liveNow, which adds the games finished in the last ten
    // minutes to the live ones.
    val live = api.getLiveGames("football", "en", REST.DEFAULT_DOMAIN, now - 600, now).execute().body()!!.games!!
    val expected = liveNow(server).let { it.tournaments.orEmpty() + it.finishedTenMinutes.orEmpty() }
    assertEquals(expected.flatMap { it.games.orEmpty() }.map { it.id }.sorted(), live.map { it.id }.sorted())
    // Without this check, the equality above would also pass when both lists are empty.
    assertTrue(live.isNotEmpty())

    val coach = api.getTeamById("en", "t-nbr", REST.DEFAULT_DOMAIN, 5).execute().body()!!.manager
    assertEquals(coach.name, api.getPlayerById("en", coach.id).execute().body()!!.name)
    // The unknown id "nobody" adds no entry, so only the coach's name comes back.
    assertEquals(listOf(coach.name), api.getFavoritePersons(GetFavoritesRequest(ids = listOf(coach.id, "nobody"), lang = "en"))
      .execute().body()!!.map { it.name })
  }
}
