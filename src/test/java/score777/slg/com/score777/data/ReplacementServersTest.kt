/*
 * Runs the app's REST services and repositories directly, without any screen, against the stub
 * servers started before each test and stopped after it. Each test wraps a service implementation
 * in its repository, sharing one RestApiFactory and one RestApiCallExecutor, then calls it and
 * waits on the LiveData it returns before asserting on the content. The tests cover a day's
 * catalogue, lookups of a game, team and tournament, search, social sign-in with profile and
 * logout, per-user favourites, and the live socket feed. The live feed test moves the stubs
 * forward with StubServers.advance and waits for the pushed changes to arrive.
 */
package score777.slg.com.score777.data

import score777.slg.com.score777.AppTest
import androidx.lifecycle.MutableLiveData
import com.android.arch.auth.core.data.entity.AuthRequestStatus
import com.android.arch.auth.core.data.entity.AuthResponse
import com.android.arch.auth.core.data.entity.Event
import com.dorbeno.android.core.entity.NetworkState
import com.dorbeno.android.core.web.RestApiCallExecutor
import com.dorbeno.android.core.web.RestApiFactory
import com.dorbeno.app.analytics.Analytics
import com.dorbeno.app.common.entity.SportType
import com.dorbeno.uds.network.api.auth.ApiAuthResponse
import com.dorbeno.uds.network.api.auth.LogoutRequest
import com.dorbeno.uds.network.api.auth.SocialAuthRequest
import com.dorbeno.uds.network.domain.FavoriteType
import com.dorbeno.uds.network.domain.SocialType
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import score777.slg.com.score777.await
import score777.slg.com.score777.data.repos.AuthRepositoryImpl
import score777.slg.com.score777.data.repos.FavoritesRepositoryImpl
import score777.slg.com.score777.data.repos.GameRepositoryImpl
import score777.slg.com.score777.data.repos.LiveDataRepositoryImpl
import score777.slg.com.score777.data.repos.ProfileRepositoryImpl
import score777.slg.com.score777.data.repos.SearchRepositoryImpl
import score777.slg.com.score777.data.repos.StateRepositoryImpl
import score777.slg.com.score777.data.repos.TeamRepositoryImpl
import score777.slg.com.score777.data.repos.TournamentRepositoryImpl
import score777.slg.com.score777.data.rest.service.AuthServiceImpl
import score777.slg.com.score777.data.rest.service.FavoritesServiceImpl
import score777.slg.com.score777.data.rest.service.GameServiceImpl
import score777.slg.com.score777.data.rest.service.ProfileServiceImpl
import score777.slg.com.score777.data.rest.service.SearchServiceImpl
import score777.slg.com.score777.data.rest.service.TeamServiceImpl
import score777.slg.com.score777.data.rest.service.TournamentServiceImpl
import score777.slg.com.score777.network.WebSocketServicePresenterImpl
import score777.slg.com.score777.startServers
import score777.slg.com.score777.stopServers
import stubs.server.StubServers
import java.util.concurrent.TimeUnit

/** The app's own services and repositories against the replacement servers in stubs/. */
class ReplacementServersTest : AppTest() {

  /**
   * One factory and one executor are shared by every service built in this class, including those
   * built inside the tests.
   */
  private val factory = RestApiFactory()
  private val executor = RestApiCallExecutor()
  private val tournaments = TournamentRepositoryImpl(TournamentServiceImpl(factory, executor))
  /**
   * Unix time in seconds, because game dates and the request windows below are compared in
   * seconds. JUnit makes a new instance for each test, so every test gets its own value.
   */
  private val now = System.currentTimeMillis() / 1000

  @Before
  fun start() {
    startServers()
  }

  @After
  fun stop() = stopServers()

  /**
   * Asks for live football over the last ten minutes, from now - 600 to now, and flattens the
   * tournaments into one list of games. A null data value or null tournaments throws and fails the
   * calling test.
   */
  private fun liveGames() = tournaments
    .getLiveTournaments(SportType.FOOTBALL, "en", now - TimeUnit.MINUTES.toSeconds(10), now).data.await()!!
    .tournaments!!.flatMap { it.games.orEmpty() }

  /**
   * Signs in through the repository and returns the server's answer once an event with status
   * SUCCESS has been posted to the LiveData.
   */
  private fun socialLogin(id: String): ApiAuthResponse {
    val answer = MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>()
    AuthRepositoryImpl(AuthServiceImpl(factory)).socialLogin(
      SocialAuthRequest(SocialType.GOOGLE, id, "score777", "android", "fcm-1", UserInfo(email = "$id@mail.example", name = "Ann Lee")),
      answer)
    // The predicate skips any event that is not yet SUCCESS, so only the success answer's data is
    // read.
    return answer.await { it?.peekContent()?.status == AuthRequestStatus.SUCCESS }!!.peekContent().data!!
  }

  @Test
  fun catalogueAnswersTodaysGamesTheGameTheTeamAndTheTournament() {
    // 43200 s is 12 hours, so the window is the 24 hours centred on now.
    val day = tournaments.getTournamentsByDay(SportType.FOOTBALL, "en", now - 43200, now + 43200).data.await()!!.peekContent()
    val games = day.flatMap { it.games.orEmpty() }
    assertTrue(games.isNotEmpty())
    // Both ends of the range are inclusive, so a game dated exactly now + 43200 still passes.
    assertTrue(games.all { it.date in now - 43200..now + 43200 })

    // Takes the first game in LIVE state; first throws if the live window holds none, which fails
    // the test.
    val live = liveGames().first { it.state == State.LIVE }
    val game = GameRepositoryImpl(GameServiceImpl(factory, executor)).getGameById(live.id, "en").data.await()!!.peekContent()
    // The game fetched by id must name the same host as the copy in the live list.
    assertEquals(live.properties!!.host.name, game.properties!!.host.name)

    // The host team's id from that game is used to fetch the team, with 3 as the last argument.
    val team = TeamRepositoryImpl(TeamServiceImpl(factory, executor)).getTeamById(game.properties!!.host.id!!, "en", 3)
      .data.await()!!.peekContent()
    // The three game lists of the team must hold no more than the 3 games asked for.
    assertTrue(team.finishedGames.orEmpty().size + team.planGames.size + team.resultsOnlyGames.size <= 3)
    // The tournament overview is looked up through the id that the game carries.
    val overview = tournaments.getTournamentOverviewById(game.tournament!!.id, "en").data.await()!!.peekContent()
    assertEquals(game.tournament!!.name, overview.name)
  }

  @Test
  fun searchFindsTeamsAndTournamentsBySubstring() {
    val search = SearchRepositoryImpl(SearchServiceImpl(factory, executor))
    // "north" finds "Northbridge FC", so the match ignores letter case.
    val teams = search.search("north", "en").data.await()!!.peekContent()
    assertTrue(teams.teams!!.any { it.name == "Northbridge FC" })
    val leagues = search.search("liga", "en").data.await()!!.peekContent()
    // "liga" must return exactly these two names: the start of "Liga Primera" (any case) and the
    // end of "Nordliga".
    assertEquals(setOf("Liga Primera", "Nordliga"), leagues.tournaments!!.map { it.name }.toSet())
  }

  @Test
  fun accountsSignInReadTheProfileAndLogOut() {
    val first = socialLogin("google-7")
    // The first sign-in with an id reports a new user. The second, with the same id, reports a
    // registered one, so the stub keeps accounts between calls.
    assertFalse(first.registeredUser!!)
    val again = socialLogin("google-7")
    assertTrue(again.registeredUser!!)

    val profiles = ProfileRepositoryImpl(ProfileServiceImpl(factory, executor))
    // The profile name is the one sent in the sign-in request's UserInfo.
    assertEquals("Ann Lee", profiles.getProfile(again.token!!).data.await()!!.peekContent().userInfo.name)

    val out = MutableLiveData<Event<AuthResponse<ApiAuthResponse>>>()
    AuthRepositoryImpl(AuthServiceImpl(factory)).logout(again.token!!, LogoutRequest("fcm-1"), out)
    // Logout must report SUCCESS before the token is used again.
    out.await { it?.peekContent()?.status == AuthRequestStatus.SUCCESS }
    // The same token is tried after logout, and the request has to end in FAILED.
    val refused = profiles.getProfile(again.token!!)
    assertEquals(NetworkState.Status.FAILED, refused.networkState.await { it?.status == NetworkState.Status.FAILED }?.status)
  }

  @Test
  fun favouritesAreKeptPerUserAndResolvedToGames() {
    // A different id from the account test, so this user starts with no favourites.
    val token = socialLogin("google-8").token!!
    val favorites = FavoritesRepositoryImpl(FavoritesServiceImpl(factory, executor))
    val gameId = liveGames().first().id
    // Waits for LOADED so that the add is done before the ids are read back.
    favorites.addFavorite(token, gameId, FavoriteType.GAME).networkState.await { it == NetworkState.LOADED }
    assertEquals(listOf(gameId), favorites.getFavoriteIds(token, FavoriteType.GAME).data.await()!!.peekContent())
    // The favourite id resolves to exactly one game, and it is the one added.
    assertEquals(gameId, favorites.getFavoriteGames(listOf(gameId), "en").data.await()!!.peekContent().single().id)

    favorites.deleteFavorite(token, gameId, FavoriteType.GAME).networkState.await { it == NetworkState.LOADED }
    // After the delete, the user's list of game favourites is empty, not null.
    assertEquals(emptyList<String>(), favorites.getFavoriteIds(token, FavoriteType.GAME).data.await()!!.peekContent())
  }

  @Test
  fun liveFeedPushesTheLiveGamesAndTheirChanges() {
    Analytics.initialize(RuntimeEnvironment.getApplication())
    val state = StateRepositoryImpl(RuntimeEnvironment.getApplication())
    // The presenter and the test share `state`, so the live events the socket delivers are read
    // back from the same repository.
    val presenter = WebSocketServicePresenterImpl(LiveDataRepositoryImpl(state), state)
    presenter.startAllMatchesSocket()
    val first = state.getSavedLiveEvents().await { !it.isNullOrEmpty() }!!
    // A snapshot of each game's minute, keyed by game id, taken before the stubs move on.
    val minutes = first.associate { it.id to it.minute }

    // Moves the stub servers forward, so that the feed should push later minutes.
    StubServers.advance(3)
    // A missing minute counts as 0 on both sides. A game seen first at minute 12 and later at 13
    // satisfies the wait, and so does a new game with any minute above 0.
    val later = state.getSavedLiveEvents().await { events -> events?.any { (it.minute ?: 0) > (minutes[it.id] ?: 0) } == true }!!
    assertTrue(later.any { (it.minute ?: 0) > (minutes[it.id] ?: 0) })
    presenter.stopSocket()
  }
}
