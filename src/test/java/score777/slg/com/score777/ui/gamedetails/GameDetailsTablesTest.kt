/*
 * Checks the game screen's head-to-head list, standings tabs and odds for one game against that
 * game's data fetched from the server with gameOn. Before each test the details destination is
 * opened. Tables are read by walking the page's views, keeping only those that are seen, and
 * comparing lists of their texts with lists built from the fetched data. StubServers.advance moves
 * the stub feed forward in minutes until the game goes live, which is how the live updates are
 * triggered.
 */
package score777.slg.com.score777.ui.gamedetails

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Properties
import com.dorbeno.uds.network.domain.StandingType
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import score777.slg.com.score777.StartedAppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.currentPage
import score777.slg.com.score777.detailsPage
import score777.slg.com.score777.settleUntil
import score777.slg.com.score777.seen
import score777.slg.com.score777.views
import score777.slg.com.score777.gameOn
import stubs.server.StubServers

/** The game screen's head-to-head, standings and odds, against the replacement servers. */
class GameDetailsTablesTest : StartedAppTest() {

  /** Marlow Town – Holmwood Athletic, kicking off later today: six earlier meetings, a table, pre-match odds. */
  private val gameId = "g-pd-43"

  @Before
  fun open() {
    // Runs before every test, so each one starts on this game's details screen.
    main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_game_details, bundleOf("gameId" to gameId, "title" to "Premier Division"))
  }

  @Test
  fun headToHeadListsTheMeetingsWithTheirTally_andShowMoreAddsTheRest() {
    val h2h = game().properties!!.h2h!!
    // More than five meetings are needed, so that Show more has rows to add beyond the first five
    // shown.
    assertTrue(h2h.size > 5)
    val page = detailsPage(main, main.getString(R.string.tab_h2h))
    settleUntil { rows(page).size == 5 }
    assertEquals(h2h.take(5).map { row(it.properties) }, rows(page))
    assertEquals(tally(h2h.take(5).map { it.properties }), counts(page))

    val more = page.findViewById<View>(R.id.show_more_button)
    assertTrue(more.seen())
    more.performClick()
    settleUntil { rows(page).size == h2h.size }
    assertEquals(h2h.map { row(it.properties) }, rows(page))
    assertEquals(tally(h2h.map { it.properties }), counts(page))
    // Once every meeting is shown, the Show more button is hidden.
    assertFalse(more.seen())
  }

  @Test
  fun aTeamsTabChosenStaysThroughALiveUpdate() {
    val host = game().properties!!.host
    val page = detailsPage(main, main.getString(R.string.tab_h2h))
    settleUntil { rows(page).isNotEmpty() }
    page.findViewById<View>(R.id.host_team_layout).performClick()
    // Choosing the host's tab switches the list to the host's last five finished games.
    val last = host.finishedGames!!.take(5).map { row(it.properties!!) }
    settleUntil { rows(page) == last }
    assertEquals(last, rows(page))

    // Kick-off: the feed sends the game live, and every section redraws.
    // The feed sends each change once, to the sockets listening then: the game's minutes tick on until one arrives.
    StubServers.advance(150)
    // Searches the whole window, because the live odds layout may sit on a different page from the
    // head-to-head page.
    fun liveShown() = views(main.window.decorView).any { it.id == R.id.live_odds_layout && it.visibility == View.VISIBLE }
    // Takes up to ten one-minute steps, each one only while live odds are still hidden, because
    // the feed sends a change only to sockets listening at that moment.
    for (minute in 1..10) if (!liveShown()) { StubServers.advance(1); settleUntil { liveShown() } }
    assertTrue(views(main.window.decorView).any { it.id == R.id.live_odds_layout && it.visibility == View.VISIBLE })
    assertEquals(last, rows(page))
    val selected = ContextCompat.getColor(main, R.color.gameDetailsF2fSelectedBackgroundColor)
    // After the redraw, only the host's tab keeps the selected colour; the title and the guest's
    // tab do not.
    assertEquals(listOf(true, false, false), listOf(R.id.host_team_layout, R.id.f2f_title_text_view, R.id.guest_team_layout)
      .map { (page.findViewById<View>(it).background as? ColorDrawable)?.color == selected })
  }

  @Test
  fun standingsOfTheGamesTournamentMarkTheGamesTeams_totalHomeAway() {
    val game = game()
    // Maps each standing type to its rows, taken from the first stage of the game's season.
    val tables = game.season!!.stages!!.first().properties!!.standings!!.associate { it.type to it.standingData }
    val page = detailsPage(main, main.getString(R.string.tab_standings))
    val tabs = page.findViewById<TabLayout>(R.id.standings_tab_layout)
    assertEquals(listOf(R.string.standings_tab_total, R.string.standings_tab_host, R.string.standings_tab_guest).map(main::getString),
      (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    val teams = setOf(game.properties!!.host.name, game.properties!!.guest.name)
    for ((index, type) in listOf(StandingType.TOTAL, StandingType.HOST, StandingType.GUEST).withIndex()) {
      tabs.getTabAt(index)!!.select()
      // Each expected row holds position, team name, games played and points as strings, in the
      // order the page shows them.
      val expected = tables.getValue(type)!!.map { listOf(it.position.toString(), it.team.name, it.matchesCount.toString(), it.points.toString()) }
      settleUntil { standings(page) == expected }
      assertEquals(expected, standings(page))
      // In every table, exactly the game's two teams carry the highlight colour.
      assertEquals(teams, marked(page))
    }
  }

  @Test
  fun oddsShowThePreMatchPrices_andTheLivePricesOnceTheGameIsLive() {
    val page = detailsPage(main, main.getString(R.string.tab_live_center))
    val ids = listOf(R.id.pre_odds_host_team_text_view, R.id.pre_odds_draw_text_view, R.id.pre_odds_guest_team_text_view)
    // Pre-match prices come from coefficientPlan and live prices from coefficient, both turned
    // into strings.
    val pre = game().properties!!.odds!!.map { it.coefficientPlan.toString() }
    settleUntil { texts(page, ids) == pre }
    assertEquals(pre, texts(page, ids))
    assertFalse(page.findViewById<View>(R.id.live_odds_layout).seen())

    StubServers.advance(159)
    val liveIds = listOf(R.id.live_odds_host_team_text_view, R.id.live_odds_draw_text_view, R.id.live_odds_guest_team_text_view)
    var live = emptyList<String>()
    // The first minute always advances the feed; each later minute advances it only when the shown
    // live prices no longer match the last ones expected.
    for (minute in 1..10) if (texts(page, liveIds) != live || minute == 1) {
      StubServers.advance(1)
      live = game().properties!!.odds!!.map { it.coefficient.toString() }
      settleUntil { texts(page, liveIds) == live }
    }
    assertEquals(live, texts(page, liveIds))
    // The pre-match prices stay as they were after the game goes live.
    assertEquals(pre, texts(page, ids))
  }

  private fun game(): Game = gameOn(server, gameId)

  private fun row(p: Properties) = listOf(p.host.name, p.score!!.host.toString(), p.guest.name, p.score!!.guest.toString())

  /** Host wins, draws and guest wins, from the game's host's side. */
  private fun tally(games: List<Properties>): List<String> {
    // Puts each meeting's goals on this game's host's side: if the host played away, the pair is
    // swapped. A 0:2 meeting in which the host was the guest becomes (2, 0) and counts as a host
    // win.
    val goals = games.map { if (it.host.name == game().properties!!.host.name) it.score!!.host to it.score!!.guest else it.score!!.guest to it.score!!.host }
    return listOf(goals.count { it.first > it.second }, goals.count { it.first == it.second }, goals.count { it.first < it.second }).map { it.toString() }
  }

  /** The games the head-to-head list shows: host, host's goals, guest, guest's goals. */
  private fun rows(page: View): List<List<String>> {
    val list = page.findViewById<RecyclerView>(R.id.items_recycler_view)
    // Keeps only children that are seen and have a host layout, which skips rows that are not
    // games. Each kept row gives name and score for the host, then for the guest.
    return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.seen() && it.findViewById<View>(R.id.host_team_layout) != null }.map { row ->
      listOf(R.id.host_team_layout, R.id.guest_team_layout).flatMap { side ->
        row.findViewById<View>(side).let { listOf(text(it, R.id.name_text_view), text(it, R.id.score_text_view)) }
      }
    }
  }

  /**
   * Hidden statistic blocks are left out, so the list is shorter when a block is not shown.
   */
  private fun counts(page: View) = listOf(R.id.left_statistic_layout, R.id.drawn_statistic_layout, R.id.right_statistic_layout)
    .map { page.findViewById<View>(it) }.filter { it.seen() }.map { text(it, R.id.count_text_view) }

  /** The rows of the standings page shown: position, team, games, points. */
  private fun standings(page: View) = rowsOfTable(page).map { row ->
    listOf(R.id.position_text_view, R.id.name_text_view, R.id.matches_text_view, R.id.points_text_view).map { text(row, it) }
  }

  private fun marked(page: View): Set<String> {
    val color = ContextCompat.getColor(main, R.color.standingsHighlightedTeamBackgroundColor)
    // A row counts as marked when its background is a ColorDrawable with the highlight colour; any
    // other background is not marked.
    return rowsOfTable(page).filter { (it.background as? ColorDrawable)?.color == color }.map { text(it, R.id.name_text_view) }.toSet()
  }

  /**
   * Reads only the standings pager's current page and keeps the row containers that are seen.
   */
  private fun rowsOfTable(page: View) = views(currentPage(page.findViewById<ViewPager>(R.id.standings_view_pager)))
    .filter { it.id == R.id.parent_layout && it.seen() }

  private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

  /**
   * Hidden text views are dropped, so a hidden odds block yields a shorter list and never compares
   * equal to a full one.
   */
  private fun texts(page: View, ids: List<Int>) = ids.map { page.findViewById<TextView>(it) }.filter { it.seen() }.map { it.text.toString() }
}
