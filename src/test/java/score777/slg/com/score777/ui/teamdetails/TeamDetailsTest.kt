/*
 * Checks the team screen's overview, games, standings and squad tabs against team and standings
 * data read straight from the server with Gson. open runs before each test and navigates with the
 * team id and a title. Each test then picks its tab with detailsPage and waits with settleUntil
 * for content that loads asynchronously before asserting. listed, table and texts read the shown
 * state back: game ids through the adapter, rows of the current standings page, and visible texts
 * by view id.
 */
package score777.slg.com.score777.ui.teamdetails

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.teamdetails.SquadChildItem
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.StandingType
import com.dorbeno.uds.network.domain.TeamFull
import com.google.android.material.tabs.TabLayout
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

/** The team screen, opened as Navigator.kt does, against the replacement servers. */
class TeamDetailsTest : StartedAppTest() {

  /** Northbridge FC plays in two tournaments (league and cup). */
  private val teamId = "t-nbr"

  @Before
  fun open() {
    // The keys teamId and title are the destination's argument names.
    main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_team_details, bundleOf("teamId" to teamId, "title" to "Northbridge FC"))
  }

  @Test
  fun headerAndOverview_nextGameCountdown_tournaments_lastFiveWithTheirTally_coachAndStadium() {
    val team = team()
    val page = detailsPage(main, main.getString(R.string.tab_overview))
    val header = main.findViewById<View>(R.id.expanded_fragment_container)
    settleUntil { text(header, R.id.name_text_view) == team.name }
    assertEquals(listOf(team.name, team.category!!.name), listOf(text(header, R.id.name_text_view), text(header, R.id.category_text_view)))

    // The next game is the planned game with the earliest date. The !! throws if any planned game
    // has no date.
    val next = team.planGames.minByOrNull { it.date!! }!!.properties!!
    settleUntil { texts(page, R.id.start_in_date_text_view).firstOrNull().orEmpty().isNotBlank() }
    assertEquals(listOf(next.host.name, next.guest.name),
      listOf(R.id.host_team_image_text_view, R.id.guest_team_image_text_view).map { page.findViewById<View>(it) }.map { views(it).filterIsInstance<TextView>().single().text.toString() })
    // Only the presence of a digit is checked, not the countdown's value.
    assertTrue(texts(page, R.id.start_in_date_text_view).single().any { it.isDigit() })

    val tournaments = page.findViewById<RecyclerView>(R.id.tournaments_recycler_view)
    settleUntil { texts(tournaments, R.id.name_text_view) == team.tournaments!!.map { it.name } }
    assertEquals(team.tournaments!!.map { it.name }, texts(tournaments, R.id.name_text_view))
    // Every tournament row must show its favourite check box.
    assertEquals(team.tournaments!!.size, views(tournaments).count { it.id == R.id.favorite_check_box && it.seen() })

    val last = team.finishedGames!!.sortedByDescending { it.date }.take(5).map { goals(it) }
    // goals orients each score from this team's side. Five results of 2-1, 1-1, 0-3, 3-0 and 1-1
    // give counts of 2 wins, 2 draws and 1 loss, shown in the left, drawn and right layouts.
    val counts = listOf(last.count { it.first > it.second }, last.count { it.first == it.second }, last.count { it.first < it.second })
    assertEquals(counts.map { it.toString() }, listOf(R.id.left_statistic_layout, R.id.drawn_statistic_layout, R.id.right_statistic_layout)
      .map { text(page.findViewById(it), R.id.count_text_view) })
    // The recent-games list must show exactly five rows with a visible host team layout.
    assertEquals(5, views(page.findViewById(R.id.games_recycler_view)).count { it.id == R.id.host_team_layout && it.seen() })

    assertEquals(listOf(team.manager.name, team.venue.name), listOf(R.id.coach_text_view, R.id.stadium_text_view).map { texts(page, it).single() })
  }

  @Test
  fun allTheTeamsGames_andTheTournamentSpinner() {
    val team = team()
    // Every game of the team across finished, results-only, live and planned games, as sorted ids.
    val all = (team.finishedGames!! + team.resultsOnlyGames + team.liveGames!! + team.planGames).map { it.id }.sorted()
    val page = detailsPage(main, main.getString(R.string.tab_games))
    settleUntil { listed(page) == all }
    assertEquals(all, listed(page))
    assertTrue(page.findViewById<View>(R.id.items_recycler_view).seen())

    val spinner = page.findViewById<Spinner>(R.id.tournaments_spinner)
    val cup = team.tournaments!!.first { it.id == "tr-cc" }
    // Finds the cup's spinner position by rendering each adapter row and comparing its name text.
    val cupAt = (0 until spinner.count).first { text(spinner.adapter.getView(it, null, spinner), R.id.name_text_view) == cup.name }
    spinner.setSelection(cupAt)
    // Filtering all keeps its sorted order, matching listed, which also sorts.
    val cupGames = all.filter { id -> (team.finishedGames!! + team.planGames + team.liveGames!!).first { it.id == id }.tournament!!.id == cup.id }
    settleUntil { listed(page) == cupGames }
    assertEquals(cupGames, listed(page))
  }

  @Test
  fun allTournamentsShowsEveryGameAgain() {
    val page = detailsPage(main, main.getString(R.string.tab_games))
    val spinner = page.findViewById<Spinner>(R.id.tournaments_spinner)
    settleUntil { listed(page).isNotEmpty() }
    val all = listed(page)
    // Any entry other than position 0 must change the list, and returning to position 0, labelled
    // all tournaments, must restore it exactly.
    spinner.setSelection(1)
    settleUntil { listed(page) != all }
    spinner.setSelection(0)
    settleUntil { listed(page) == all }
    assertEquals(main.getString(R.string.team_all_tournaments), text(spinner.selectedView, R.id.name_text_view))
    assertEquals(all, listed(page))
    assertTrue(page.findViewById<View>(R.id.items_recycler_view).seen())
  }

  @Test
  fun standingsWithTheTournamentPicker_totalHomeAway() {
    val standings = Gson().fromJson(URL("$server/api/team/standings?lang=en&id=$teamId&domain=portal.example").readText(),
      GetTeamStandingsResponse::class.java)
    val page = detailsPage(main, main.getString(R.string.tab_standings))
    val spinner = page.findViewById<Spinner>(R.id.filter_spinner)
    val tabs = page.findViewById<TabLayout>(R.id.standings_tab_layout)
    // The spinner is filled once it has one entry per tournament the server returned.
    settleUntil { spinner.count == standings.tournaments!!.size }
    for (at in 0 until spinner.count) {
      spinner.setSelection(at)
      val tournament = standings.tournaments!![at]
      // Each entry is titled "category name, space, first season name".
      val title = "${tournament.category.name} ${tournament.seasons!!.first().name}"
      settleUntil { spinner.selectedView?.let { text(it, R.id.name_text_view) } == title }
      assertEquals(title, text(spinner.selectedView, R.id.name_text_view))
      // Tables come from the first stage of the first season, keyed by standing type. If a type
      // repeats, associate keeps the last one.
      val tables = tournament.seasons!!.first().stages!!.first().properties!!.standings!!.associate { it.type to it.standingData!! }
      // Tabs 0, 1 and 2 show the total, host and guest tables, and each row is compared as
      // position, team name and points.
      for ((index, type) in listOf(StandingType.TOTAL, StandingType.HOST, StandingType.GUEST).withIndex()) {
        tabs.getTabAt(index)!!.select()
        val expected = tables.getValue(type).map { listOf(it.position.toString(), it.team.name, it.points.toString()) }
        settleUntil { table(page) == expected }
        assertEquals(expected, table(page))
      }
    }
  }

  @Test
  fun squad_coachAndPlayersByPosition() {
    val team = team()
    val page = detailsPage(main, main.getString(R.string.tab_squad))
    val list = page.findViewById<RecyclerView>(R.id.items_recycler_view)
    fun squad() = (list.adapter as MultiTypeExpandableAdapter<*>).groups.flatMap { it.items.orEmpty() }.filterIsInstance<SquadChildItem>()
    // The squad list holds every participant plus the manager, hence the + 1.
    settleUntil { squad().size == team.participants!!.size + 1 }
    assertEquals((team.participants!!.map { it.name!! } + team.manager.name!!).sorted(), squad().map { it.name!! }.sorted())
    val byType = team.participants!!.groupBy { it.type }
    // Players grouped by type must match the adapter's groups, after dropping the group holding
    // only the manager. Groups are sorted by first name because group order is not compared.
    assertEquals(byType.values.map { group -> group.map { it.name!! }.sorted() }.sortedBy { it.first() },
      (list.adapter as MultiTypeExpandableAdapter<*>).groups.map { g -> g.items.orEmpty().filterIsInstance<SquadChildItem>().map { it.name!! }.sorted() }
        .filter { it != listOf(team.manager.name) }.sortedBy { it.first() })
    // The manager's name comes first among the visible names.
    assertEquals(team.manager.name, texts(list, R.id.name_text_view).first())
    assertTrue(list.seen())
  }

  /**
   * limit=100 asks the server for up to 100 games per list, enough to include all of them.
   */
  private fun team(): TeamFull = Gson().fromJson(URL("$server/api/team?lang=en&id=$teamId&domain=portal.example&limit=100").readText(), TeamFull::class.java)

  /**
   * Returns this team's goals first and the opponent's second, whether the team played at home or
   * away.
   */
  private fun goals(game: Game) = game.properties!!.let { p ->
    if (p.host.id == teamId) p.score!!.host to p.score!!.guest else p.score!!.guest to p.score!!.host
  }

  /** The ids of the games the list holds. */
  private fun listed(page: View) = (page.findViewById<RecyclerView>(R.id.items_recycler_view).adapter as MultiTypeExpandableAdapter<*>)
    .groups.flatMap { it.items.orEmpty() }.mapNotNull { item ->
      item!!.javaClass.methods.firstOrNull { it.name == "getGame" }?.invoke(item)
    }.map { it.javaClass.getMethod("getId").invoke(it) as String }.sorted()

  /**
   * Reads the rows of the standings page currently shown, keeping only rows whose parent layout is
   * visible.
   */
  private fun table(page: View) = views(currentPage(page.findViewById<ViewPager>(R.id.standings_view_pager)))
    .filter { it.id == R.id.parent_layout && it.seen() }
    .map { row -> listOf(R.id.position_text_view, R.id.name_text_view, R.id.points_text_view).map { text(row, it) } }

  private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

  /**
   * Only views that are seen count, so hidden rows with the same id are left out.
   */
  private fun texts(view: View, id: Int) = views(view).filter { it.id == id && it.seen() }.map { (it as TextView).text.toString() }
}
