/*
 * Asks ViewModelFactory for each of the 44 view model classes that the screens use and checks that
 * every result has exactly the requested class. It needs the stub servers and an open database
 * first: the servers are started inside the test and stopped in a finally block, and the database
 * is opened through the DbProvider registered with Koin. One factory instance serves every
 * request, so any state it keeps is shared across the whole list. The list runs in order, and the
 * first class whose create call throws or returns another class ends the test.
 */
package score777.slg.com.score777.ui

import score777.slg.com.score777.ui.allgames.AllGamesViewModel
import score777.slg.com.score777.ui.allgames.WeekGamesViewModel
import score777.slg.com.score777.ui.auth.AuthViewModel
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import score777.slg.com.score777.ui.favorites.teams.FavoriteTeamsViewModel
import score777.slg.com.score777.ui.favorites.tournaments.FavoriteTournamentsViewModel
import score777.slg.com.score777.ui.gamedetails.GameDetailsHeaderViewModel
import score777.slg.com.score777.ui.gamedetails.GameDetailsViewModel
import score777.slg.com.score777.ui.gamedetails.ShortHeaderViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsLineupsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsMainEventsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsOddsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsOverviewFragmentViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsPredictionsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsStatisticViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsTranscriptViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.LiveCenterFragmentViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.MatchFactsViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.MatchInfoViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.ProgressBarViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.f2f.GameDetailsFaceToFaceViewModel
import score777.slg.com.score777.ui.gamedetails.livecenter.standings.GameDetailsStandingsViewModel
import score777.slg.com.score777.ui.leagues.LeaguesViewModel
import score777.slg.com.score777.ui.livegames.LiveGamesViewModel
import score777.slg.com.score777.ui.main.AppUpdateViewModel
import score777.slg.com.score777.ui.main.MainActivityViewModel
import score777.slg.com.score777.ui.profile.ProfileViewModel
import score777.slg.com.score777.ui.search.SearchViewModel
import score777.slg.com.score777.ui.splash.SplashScreenViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsAllGamesViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsLastMatchesGameViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsPlanGameViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsSquadViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsTournamentsViewModel
import score777.slg.com.score777.ui.teamdetails.TeamDetailsViewModel
import score777.slg.com.score777.ui.teamdetails.TeamInfoViewModel
import score777.slg.com.score777.ui.teamdetails.TeamOverviewFragmentViewModel
import score777.slg.com.score777.ui.teamdetails.standings.TeamDetailsStandingsViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsGamesViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsOverviewViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsTeamsViewModel
import score777.slg.com.score777.ui.tournamentdetails.TournamentDetailsViewModel
import score777.slg.com.score777.ui.tournamentdetails.standings.TournamentDetailsStandingsPreviewViewModel
import score777.slg.com.score777.ui.tournamentdetails.standings.TournamentDetailsStandingsViewModel
import com.dorbeno.app.db.DbProvider
import org.junit.Assert.assertEquals
import org.koin.core.context.KoinContextHandler
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import score777.slg.com.score777.AppTest
import score777.slg.com.score777.startServers
import score777.slg.com.score777.stopServers

/** Every branch of ViewModelFactory, as the screens ask it, builds its view model. */
class ViewModelFactoryTest : AppTest() {

  /**
   * A single test covers every class, so one failure hides the results for the classes listed
   * after it.
   */
  @Test
  fun everyBranchCreatesItsViewModel() {
    // Started here rather than in a @Before method, and the matching stop sits in the finally
    // block below.
    startServers()
    // MainActivity opens the database before any screen asks for a view model
    KoinContextHandler.get().get<DbProvider>(DbProvider::class, null, null).openDb(RuntimeEnvironment.getApplication())
    // One factory for all classes, as the screens would share it.
    val factory = ViewModelFactory()
    // The try begins after the servers start, so the finally only stops servers that were started.
    try {
      // Comparing javaClass with the requested class is an exact match, so a subclass or any other
      // class fails the assertion, and the message shows the expected and actual class.
      listOf(
        AllGamesViewModel::class,
        WeekGamesViewModel::class,
        AuthViewModel::class,
        FavoriteGamesViewModel::class,
        FavoriteTeamsViewModel::class,
        FavoriteTournamentsViewModel::class,
        GameDetailsHeaderViewModel::class,
        GameDetailsViewModel::class,
        ShortHeaderViewModel::class,
        GameDetailsLineupsViewModel::class,
        GameDetailsMainEventsViewModel::class,
        GameDetailsOddsViewModel::class,
        GameDetailsOverviewFragmentViewModel::class,
        GameDetailsPredictionsViewModel::class,
        GameDetailsStatisticViewModel::class,
        GameDetailsTranscriptViewModel::class,
        LiveCenterFragmentViewModel::class,
        MatchFactsViewModel::class,
        MatchInfoViewModel::class,
        ProgressBarViewModel::class,
        GameDetailsFaceToFaceViewModel::class,
        GameDetailsStandingsViewModel::class,
        LeaguesViewModel::class,
        LiveGamesViewModel::class,
        AppUpdateViewModel::class,
        MainActivityViewModel::class,
        ProfileViewModel::class,
        SearchViewModel::class,
        SplashScreenViewModel::class,
        TeamDetailsAllGamesViewModel::class,
        TeamDetailsLastMatchesGameViewModel::class,
        TeamDetailsPlanGameViewModel::class,
        TeamDetailsSquadViewModel::class,
        TeamDetailsTournamentsViewModel::class,
        TeamDetailsViewModel::class,
        TeamInfoViewModel::class,
        TeamOverviewFragmentViewModel::class,
        TeamDetailsStandingsViewModel::class,
        TournamentDetailsGamesViewModel::class,
        TournamentDetailsOverviewViewModel::class,
        TournamentDetailsTeamsViewModel::class,
        TournamentDetailsViewModel::class,
        TournamentDetailsStandingsPreviewViewModel::class,
        TournamentDetailsStandingsViewModel::class
      ).forEach { assertEquals(it.java, factory.create(it.java).javaClass) }
    } finally {
      // Runs whether the loop passes, fails an assertion or throws in create, so the servers don't
      // stay up for the tests that follow.
      stopServers()
    }
  }
}
