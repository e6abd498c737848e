/*
 * Runs the search screen against servers started in each test and stopped after it. The first test
 * builds its expectations independently: today's games whose tournament, host or guest name
 * contains the query ignoring case, plus the teams and tournaments the server's search endpoint
 * returns. These are compared with what each of the four result tabs lists. found reads a page's
 * expandable adapter and turns each item into a game id, team name or tournament name, so tabs
 * compare as plain strings. The second test recreates the activity and checks that results still
 * reach the page shown.
 */
package score777.slg.com.score777.ui.search

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.search.SearchTeamChildItem
import com.dorbeno.app.common.entity.search.SearchTournamentChildItem
import com.dorbeno.uds.network.api.SearchResponse
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import score777.slg.com.score777.AppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.launchMain
import score777.slg.com.score777.startServers
import score777.slg.com.score777.stopServers
import score777.slg.com.score777.texts
import score777.slg.com.score777.tournamentsOn
import score777.slg.com.score777.ui.main.MainActivity
import java.net.URL
import com.dorbeno.app.R as AppR

/**
 * The search action of the All-games toolbar opens the search; a query finds teams and
 * tournaments on the server and today's games saved by the All-games screen, each in its tab; a
 * query of two letters searches nothing; opening a result goes to its details screen.
 */
class SearchTest : AppTest() {

  @After
  fun stop() = stopServers()

  @Test
  fun aQueryFindsTeamsTournamentsAndTodaysGames() {
    val server = startServers().restUrl
    val query = "nor"
    val today = tournamentsOn(server)
    // Queries the server's search endpoint directly with the full query, giving the teams and
    // tournaments the app should list.
    val remote = Gson().fromJson(URL("$server/api/search?lang=en&queryString=$query").readText(), SearchResponse::class.java)
    val main = launchMain()
    // Waits until the All-games screen shows today's first tournament, so today's games are loaded
    // before searching.
    idleUntil { today.first().name in texts(main.window.decorView) }
    val search = openSearch(main)
    val nav = main.findNavController(R.id.nav_host_fragment)
    // The view model is scoped to the search fragment, so this is the instance the screen itself
    // uses.
    val viewModel = ViewModelProvider(search)[SearchViewModel::class.java]
    val input = main.findViewById<SearchView>(AppR.id.search_view)
    val tabs = main.findViewById<TabLayout>(AppR.id.search_results_tab_layout)
    val pages = main.findViewById<ViewPager>(AppR.id.search_results_view_pager)
    fun tab(position: Int): View {
      tabs.getTabAt(position)!!.select()
      shadowOf(getMainLooper()).idle()
      // Pages are read only after their tab is selected and the looper idles. requireView throws
      // if the page has no view yet.
      return (pages.adapter as SearchTabsPagerAdapter).getItem(position).requireView()
    }

    // With two letters, neither the local nor the remote search runs, so both values stay null.
    input.setQuery(query.take(2), false)
    shadowOf(getMainLooper()).idle()
    assertNull(viewModel.localSearch.value)
    assertNull(viewModel.remoteSearch.value)

    input.setQuery(query, false)
    // Waits for the remote answer and for local results to reach tab 0.
    idleUntil { viewModel.remoteSearch.value != null && found(pages, 0).isNotEmpty() }
    val games = today.flatMap { t -> t.games.orEmpty().filter { g ->
      listOfNotNull(t.name, g.properties?.host?.name, g.properties?.guest?.name).any { it.contains(query, true) } } }.map { it.id.toString() }
    val teams = remote.teams!!.map { it.name.toString() }
    val tournaments = remote.tournaments!!.map { it.name.toString() }
    // Guards against empty data in any category, which would let the equality below pass on empty
    // lists.
    assertTrue(games.isNotEmpty() && teams.isNotEmpty() && tournaments.isNotEmpty())
    val tabsFound = (0..3).map { tab(it); found(pages, it).sorted() }
    // Tab 0 lists everything, and tabs 1 to 3 list games, teams and tournaments. Lists are sorted
    // because display order is not compared.
    assertEquals(listOf(games + teams + tournaments, games, teams, tournaments).map { it.sorted() }, tabsFound)
    assertTrue(texts(tab(3)).containsAll(tournaments))

    val list = tab(1).findViewById<RecyclerView>(AppR.id.items_recycler_view)
    val rows = (0 until list.childCount).map { list.getChildAt(it) }
    // Only rows currently laid out are children, so the game chosen is the first matching one
    // whose host name is on a bound row.
    val game = today.flatMap { it.games.orEmpty() }.first { g -> g.id in games && rows.any { g.properties!!.host.name in texts(it) } }
    rows.first { game.properties!!.host.name in texts(it) }.performClick()
    shadowOf(getMainLooper()).idle()
    assertEquals(R.id.nav_game_details, nav.currentDestination!!.id)
    // Opening the result must navigate to game details with that game's id as the gameId argument.
    assertEquals(game.id, nav.currentBackStackEntry!!.arguments!!.getString("gameId"))
  }

  @Test
  fun afterARotationTheResultsReachTheShownTab() {
    val server = startServers().restUrl
    // The first team the server returns for the query is the value looked for after recreation.
    val team = Gson().fromJson(URL("$server/api/search?lang=en&queryString=nor").readText(), SearchResponse::class.java).teams!!.first().name!!
    val main = launchMain()
    openSearch(main)
    var recreated: Activity? = null
    main.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      // Records each created activity; after recreate, this is the new MainActivity instance.
      override fun onActivityCreated(activity: Activity, state: Bundle?) { recreated = activity }
      override fun onActivityStarted(activity: Activity) = Unit
      override fun onActivityResumed(activity: Activity) = Unit
      override fun onActivityPaused(activity: Activity) = Unit
      override fun onActivityStopped(activity: Activity) = Unit
      override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
      override fun onActivityDestroyed(activity: Activity) = Unit
    })
    main.recreate()
    idleUntil { recreated != null }
    val again = recreated!!
    again.findViewById<SearchView>(AppR.id.search_view).setQuery("nor", false)
    val pages = again.findViewById<ViewPager>(AppR.id.search_results_view_pager)
    // The page the pager shows (whichever fragment instance it is) lists the server's team.
    val shown = { pages.run { (0 until childCount).map { getChildAt(it) } }.first { it.left == pages.scrollX } }
    idleUntil { team in found(shown()) }
    assertTrue(found(shown()).toString(), team in found(shown()))
  }

  /** Opens the search from the All-games toolbar. */
  private fun openSearch(main: MainActivity): SearchFragment {
    shadowOf(main).clickMenuItem(R.id.action_search)
    shadowOf(getMainLooper()).idle()
    assertEquals(R.id.nav_search, main.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    // The current primary navigation fragment under the nav host must be the search fragment, or
    // the cast throws.
    return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
      .childFragmentManager.primaryNavigationFragment as SearchFragment
  }

  /** What the page [position] of the search lists: game ids, team and tournament names. */
  private fun found(pages: ViewPager, position: Int) = found((pages.adapter as SearchTabsPagerAdapter).getItem(position).view)

  /** What the page [view] of the search lists. */
  private fun found(view: View?) =
    (view?.findViewById<RecyclerView>(AppR.id.items_recycler_view)?.adapter as MultiTypeExpandableAdapter<*>?)?.groups.orEmpty()
      .flatMap { it.items.orEmpty() }.map {
        // Items of other types fall back to their own toString.
        when (it) {
          is GameChildItem -> it.game.id
          is SearchTeamChildItem -> it.teamFull.name
          is SearchTournamentChildItem -> it.tournament.name
          else -> it
        }.toString()
      }
}
