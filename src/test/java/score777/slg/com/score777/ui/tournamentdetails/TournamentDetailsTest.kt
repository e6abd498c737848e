/*
 * Checks the tournament-details screen for one tournament against the replacement servers. Before
 * each test the screen is opened, and each test opens one tab through detailsPage. For every tab,
 * the test first fetches the expected data from the same server API with Gson. It then polls the
 * visible views with settleUntil until they match that data, and asserts only after that. The
 * helpers get, table and texts hold the fetching and view-reading steps that the tests share.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.view.View
import android.widget.CheckedTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse
import com.dorbeno.uds.network.domain.StandingType
import com.dorbeno.uds.network.domain.Tournament
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import score777.slg.com.score777.StartedAppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.currentPage
import score777.slg.com.score777.detailsPage
import score777.slg.com.score777.seen
import score777.slg.com.score777.settleUntil
import score777.slg.com.score777.views
import java.net.URL

/** The tournament screen, opened as Navigator.kt does, against the replacement servers. */
class TournamentDetailsTest : StartedAppTest() {

  /** The Premier Division: two seasons, games played and planned. */
  private val tournamentId = "tr-pd"

  @Before
  fun open() {
    main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_tournament_details,
      bundleOf("tournamentId" to tournamentId, "title" to "Premier Division", "tournamentIsEsport" to false))
  }

  @Test
  fun headerAndOverview_topFiveStandings_lastAndPlannedGames_headersOpenTheGamesTab() {
    // The expected values are read from the server that the app itself loads from, so the checks
    // follow the fixture data instead of hard-coding names.
    val overview = get("tournament/overview?lang=en&id=$tournamentId", GetTournamentOverviewResponse::class.java)
    val page = detailsPage(main, main.getString(R.string.tab_overview))
    val header = main.findViewById<View>(R.id.expanded_fragment_container)
    settleUntil { texts(header, R.id.name_text_view) == listOf(overview.name) }
    assertEquals(listOf(overview.name, overview.category.name), listOf(R.id.name_text_view, R.id.category_text_view).map { texts(header, it).single() })

    // The expected rows are the TOTAL standing of the first stage, cut to five. If that table has
    // fewer than five rows, take(5) returns all of them, and the preview must then list exactly
    // those.
    val top = overview.standing!!.stages!!.first().properties!!.standings!!.first { it.type == StandingType.TOTAL }.standingData!!.take(5)
    settleUntil { texts(page.findViewById(R.id.standings_preview_fragment_container), R.id.name_text_view) == top.map { it.team.name } }
    assertEquals(top.map { it.team.name }, texts(page.findViewById(R.id.standings_preview_fragment_container), R.id.name_text_view))

    val last = page.findViewById<View>(R.id.last_games_header_text_view)
    val planned = page.findViewById<View>(R.id.planned_games_header_text_view)
    settleUntil { last.seen() && planned.seen() }
    // A visible host_team_layout inside each container shows that at least one game row was drawn
    // under each section header.
    assertTrue(views(page.findViewById(R.id.last_games_fragment_container)).any { it.id == R.id.host_team_layout && it.seen() })
    assertTrue(views(page.findViewById(R.id.planned_games_fragment_container)).any { it.id == R.id.host_team_layout && it.seen() })
    val pager = main.findViewById<ViewPager>(R.id.details_view_pager)
    for (sectionHeader in listOf(last, planned)) {
      // The pager is reset to page 0 before each click. Otherwise, on the second pass, the wait on
      // currentItem != 0 would pass at once from the first click rather than proving this header
      // moved the pager.
      pager.currentItem = 0
      sectionHeader.performClick()
      settleUntil { pager.currentItem != 0 }
      assertEquals(main.getString(R.string.tab_games), pager.adapter!!.getPageTitle(pager.currentItem))
    }
  }

  @Test
  fun allTheTournamentsGames() {
    // The ids are sorted so the comparison ignores the order in which the adapter groups its
    // games.
    val games = get("tournament/matches?lang=en&id=$tournamentId", Tournament::class.java).games!!.map { it.id }.sorted()
    val page = detailsPage(main, main.getString(R.string.tab_games))
    val list = page.findViewById<RecyclerView>(R.id.items_recycler_view)
    // The adapter's groups are flattened and read by reflection. An item contributes only if it
    // has a getGame method that returns non-null; mapNotNull drops the rest, such as items that
    // are not games. Each game's getId is then read, and the ids are sorted.
    fun listed() = (list.adapter as MultiTypeExpandableAdapter<*>).groups.flatMap { it.items.orEmpty() }
      .mapNotNull { item -> item!!.javaClass.methods.firstOrNull { it.name == "getGame" }?.invoke(item) }
      .map { it.javaClass.getMethod("getId").invoke(it) as String }.sorted()
    settleUntil { listed() == games }
    assertEquals(games, listed())
    assertTrue(views(list).any { it.id == R.id.host_team_layout && it.seen() })
  }

  @Test
  fun standingsBySeason_withTheSeasonPicker() {
    val seasons = get("tournament/overview?lang=en&id=$tournamentId", GetTournamentOverviewResponse::class.java).seasons!!
    // The loop below only exercises switching seasons if the picker offers at least two of them.
    assertTrue(seasons.size > 1)
    val page = detailsPage(main, main.getString(R.string.tab_standings))
    val spinner = page.findViewById<Spinner>(R.id.filter_spinner)
    settleUntil { spinner.count == seasons.size }
    for ((at, season) in seasons.withIndex()) {
      spinner.setSelection(at)
      // The test waits until the selected spinner row shows this season's name before it fetches
      // and compares that season's table.
      settleUntil { spinner.selectedView?.let { texts(it, R.id.name_text_view) } == listOf(season.name) }
      val table = get("tournament/standing?id=$tournamentId&seasonId=${season.id}&lang=en", GetTournamentStandingResponse::class.java)
        .stages!!.first().properties!!.standings!!.first { it.type == StandingType.TOTAL }.standingData!!
        .map { listOf(it.position.toString(), it.team.name, it.points.toString()) }
      settleUntil { table(page) == table }
      assertEquals(table, table(page))
    }
  }

  @Test
  fun theTeamsWithTheirStars() {
    val teams = get("tournament/teams?lang=en&id=$tournamentId", GetTournamentTeamsResponse::class.java).teams!!.map { it.name }
    val page = detailsPage(main, main.getString(R.string.tab_teams))
    val list = page.findViewById<RecyclerView>(R.id.items_recycler_view)
    settleUntil { texts(list, R.id.name_text_view).isNotEmpty() }
    // Only the rows laid out on screen are compared, so the expected list is cut to their count.
    // For example, with 20 teams and 8 rows drawn, the first 8 names are compared. The itemCount
    // check that follows covers the full list.
    assertEquals(teams.take(texts(list, R.id.name_text_view).size), texts(list, R.id.name_text_view))
    assertEquals(teams.size, list.adapter!!.itemCount)

    val star = views(list).first { it.id == R.id.favorite_check_box && it.seen() } as CheckedTextView
    // The star must start unchecked, so that the click shows a change to checked.
    assertTrue(!star.isChecked)
    star.performClick()
    settleUntil { (views(list).first { it.id == R.id.favorite_check_box && it.seen() } as CheckedTextView).isChecked }
    assertTrue((views(list).first { it.id == R.id.favorite_check_box && it.seen() } as CheckedTextView).isChecked)
  }

  /**
   * get reads the whole response from server + "/api/" + path on the calling thread and parses it
   * with Gson into the given type.
   */
  private fun <T> get(path: String, type: Class<T>): T = Gson().fromJson(URL("$server/api/$path").readText(), type)

  /**
   * table reads only the standings pager's current page. It takes each visible parent_layout row
   * as its position, name and points texts, in the same order as the expected rows built in the
   * standings test.
   */
  private fun table(page: View) = views(currentPage(page.findViewById<ViewPager>(R.id.standings_view_pager)))
    .filter { it.id == R.id.parent_layout && it.seen() }
    .map { row -> listOf(R.id.position_text_view, R.id.name_text_view, R.id.points_text_view).map { row.findViewById<TextView>(it).text.toString() } }

  /**
   * Each matching view is cast to TextView, so an id that matches some other kind of view makes
   * this throw.
   */
  private fun texts(view: View, id: Int) = views(view).filter { it.id == id && it.seen() }.map { (it as TextView).text.toString() }
}
