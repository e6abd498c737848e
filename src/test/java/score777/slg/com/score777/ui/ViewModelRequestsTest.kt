/*
 * Drives each screen's view model against a MockWebServer whose dispatcher answers fixed JSON for
 * each request path and records every path it receives. The server's base URL reaches the app
 * through the "score777.server" system property, which start sets and stop clears, so start must
 * run before any request is made. Each test calls a view model's request method, reads the
 * resulting LiveData with await and compares it with names taken from the canned JSON. The last
 * test saves state through one MainActivityViewModel, rebuilds the Koin graph from scratch and
 * restores it through a new view model.
 */
package score777.slg.com.score777.ui

import com.dorbeno.app.common.entity.SportType
import score777.slg.com.score777.data.repos.AppStateRepository
import com.dorbeno.app.domain.Fixtures
import com.dorbeno.uds.network.domain.Game
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import score777.slg.com.score777.AppTest
import score777.slg.com.score777.await
import score777.slg.com.score777.di.DiModuleBuilder
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.ui.allgames.AllGamesViewModel
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.gamedetails.GameDetailsViewModel
import score777.slg.com.score777.ui.leagues.LeaguesViewModel
import score777.slg.com.score777.ui.livegames.LiveGamesViewModel
import score777.slg.com.score777.ui.main.MainActivityViewModel
import score777.slg.com.score777.ui.search.SearchViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsViewModel

/** A request made through a view model reaches its service and fills the view model's LiveData. */
class ViewModelRequestsTest : AppTest() {

  private val server = MockWebServer()
  /**
   * Written from the server's dispatcher thread and read by the test thread, so every append is
   * made under a lock on the list itself.
   */
  private val paths = mutableListOf<String>()

  /**
   * Written with single quotes so it can sit inside Kotlin strings; dispatch turns them into
   * double quotes. It holds one tournament, t1, with one game, g1, whose host is h1 and whose
   * guest is a1.
   */
  private val tournament = "{'id':'t1','name':'Premier','category':{'id':'c1','iso':'gb','name':'England'}," +
    "'games':[{'id':'g1','date':1000,'properties':{'host':{'id':'h1','name':'Ajax'},'guest':{'id':'a1','name':'Zenit'}}}]}"

  /**
   * Keyed by path with the query removed. Any path not listed here gets a 404 with no body.
   */
  private val answers = mapOf(
    "/api/games-by-day" to "[$tournament]",
    "/api/get-live-games" to "{'tournaments':[$tournament],'finishedTenMinutes':[]}",
    "/api/tournaments" to "{'top':[$tournament],'others':{}}",
    "/api/game" to "{'id':'g1','date':1000,'properties':{'host':{'id':'h1','name':'Ajax'},'guest':{'id':'a1','name':'Zenit'}}}",
    "/api/team" to "{'id':'h1','name':'Ajax','planGames':[],'resultsOnlyGames':[]}",
    "/api/tournament/overview" to "{'id':'t1','name':'Premier','category':{'id':'c1','iso':'gb','name':'England'}}",
    "/api/search" to "{'teams':[{'id':'h1','name':'Ajax','planGames':[],'resultsOnlyGames':[]}],'tournaments':[$tournament]}",
    "/api/v1/user/profile/favorite/game/list" to "{'favorites':['g1','g7']}"
  )

  @Before
  fun start() {
    server.dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest): MockResponse {
        // Drops the query, so "/api/game?id=g1" is looked up as "/api/game".
        val path = request.path.substringBefore('?')
        synchronized(paths) { paths += path }
        // Every single quote in the body becomes a double quote, which turns the stored text into
        // valid JSON before it is sent.
        return answers[path]?.let { MockResponse().setBody(it.replace('\'', '"')) } ?: MockResponse().setResponseCode(404)
      }
    }
    server.start()
    // The URL is read only after start, because MockWebServer picks its port when it starts.
    System.setProperty("score777.server", server.url("/").toString())
  }

  @After
  fun stop() {
    // Cleared before shutdown, so a later test cannot pick up a URL whose port is already closed.
    System.clearProperty("score777.server")
    server.shutdown()
  }

  /**
   * One factory serves every view model in a test; the process-death test builds a second factory
   * after Koin restarts.
   */
  private val factory = ViewModelFactory()

  @Test
  fun listViewModelsFillTheirLiveData() {
    val day = factory.create(AllGamesViewModel::class.java)
    day.request(AllGamesViewModel.Params(SportType.FOOTBALL, "en", 0, 86400))
    assertEquals("Premier", day.allTournaments.await()!!.first().title)

    val live = factory.create(LiveGamesViewModel::class.java)
    live.request(LiveGamesViewModel.Params(SportType.FOOTBALL, "en", 0, 600))
    assertEquals("Premier", live.liveTournaments.await()!!.first().title)

    val leagues = factory.create(LeaguesViewModel::class.java)
    leagues.request(LeaguesViewModel.Params(SportType.FOOTBALL, "en", "portal.example"))
    assertTrue(leagues.leagues.await()!!.any { it.title == "Premier" })
    // containsAll ignores order and repeats, so it only checks that each of the three list
    // endpoints was called at least once.
    assertTrue(paths.containsAll(listOf("/api/games-by-day", "/api/get-live-games", "/api/tournaments")))
  }

  @Test
  fun detailsSearchAndFavouriteViewModelsFillTheirLiveData() {
    val game = factory.create(GameDetailsViewModel::class.java)
    game.request(GameDetailsViewModel.Params("g1", "en"))
    assertEquals("Zenit", game.game.await()!!.peekContent().properties!!.guest.name)

    val team = factory.create(TeamDetailsViewModel::class.java)
    team.request(TeamDetailsViewModel.Params("h1", "en"))
    assertEquals("Ajax", team.team.await()!!.peekContent().name)

    val tournament = factory.create(TournamentDetailsViewModel::class.java)
    tournament.request(TournamentDetailsViewModel.Params("t1", "en"))
    assertEquals("Premier", tournament.tournamentOverview.await()!!.name)

    val search = factory.create(SearchViewModel::class.java)
    search.remoteSearch(SearchViewModel.Params("aja", "en"))
    // The predicate skips a null or empty emission, so the check waits for results. It then
    // requires every result group to hold at least one item.
    assertTrue(search.remoteSearch.await { !it.isNullOrEmpty() }!!.all { it.items.isNotEmpty() })

    val favorites = factory.create(FavoriteGamesViewModel::class.java)
    favorites.requestRemoteFavoriteIds("token-1")
    assertEquals(listOf("g1", "g7"), favorites.remoteFavoriteIds.await()!!.peekContent())
    // takeRequest returns requests in the order they arrived, and requestCount covers all of them.
    // The first path under /api/v1/ is the favourites list, and its header must be "Bearer "
    // followed by the token passed above.
    assertEquals("Bearer token-1", server.requestCount.let { (1..it).map { server.takeRequest() } }
      .first { it.path.startsWith("/api/v1/") }.getHeader("Authorization"))
  }

  /** What one MainActivityViewModel saves survives the process, and the next one restores it. */
  @Test
  fun theOpenGameSurvivesProcessDeath() {
    val opened = Fixtures.game("g9", "Ajax", "Zenit")
    // Read from the running Koin graph, so the saved game lives in the same repository instance
    // that MainActivityViewModel saves from.
    val state = KoinContextHandler.get().get<AppStateRepository>(AppStateRepository::class, null, null)
    state.saveGame(opened)
    // Saving may finish asynchronously, and saveAllData would otherwise capture a null game.
    idleUntil { state.subscribeOnGameUpdates().value != null }
    factory.create(MainActivityViewModel::class.java).saveAllData()

    // Stopping Koin discards every singleton, so the game read below can only come from what
    // saveAllData wrote out.
    stopKoin()
    startKoin {
      androidContext(RuntimeEnvironment.getApplication())
      modules(DiModuleBuilder().build())
    }
    // A new factory is built after the restart, so its view model resolves its dependencies from
    // the new graph.
    ViewModelFactory().create(MainActivityViewModel::class.java).restoreAllData()
    val restored: Game? = KoinContextHandler.get().get<AppStateRepository>(AppStateRepository::class, null, null)
      .subscribeOnGameUpdates().await()
    assertEquals("g9", restored!!.id)
  }
}
