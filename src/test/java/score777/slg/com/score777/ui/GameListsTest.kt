/*
 * Drives the game list screens of the started app under Robolectric and compares what the list
 * adapter holds with what the stub server returns for the same request. `expected` and `listed`
 * both reduce a list to (tournament name, sorted game ids) pairs sorted by their text, so screen
 * order and server order don't matter. `shown` finds views, looking only at the current page of
 * the week pager. `groups` reads the adapter's groups, and `row` scrolls and lays out the list at
 * a fixed size so that a row's view exists. One test changes the default time zone, and `stop`
 * restores it after every test.
 */
package score777.slg.com.score777.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.app.common.entity.GameAdvChildItem
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.domain.Status
import com.dorbeno.uds.network.domain.Tournament
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import score777.slg.com.score777.StartedAppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.liveNow
import score777.slg.com.score777.tournamentsOn
import score777.slg.com.score777.ui.dialogs.DatePickerDialogFragment
import score777.slg.com.score777.views
import stubs.server.StubServers
import java.net.URL
import java.text.DateFormat
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.TimeZone

/** The game lists, each driven from the app's start against the replacement servers. */
class GameListsTest : StartedAppTest() {

  /**
   * Saved when the instance is built, because the midnight test replaces the JVM-wide default
   * zone.
   */
  private val zone = TimeZone.getDefault()

  @After
  fun stop() {
    TimeZone.setDefault(zone)
  }

  @Test
  fun weekTabsShowEachDaysGamesByTournament_pullToRefresh_emptyDay() {
    val today = expected(tournamentsOn(server))
    idleUntil { listed() == today }
    assertEquals(today, listed())
    val tabs = shown<TabLayout>(R.id.tab_layout)!!
    // Seven week tabs with today in the middle at index 3. Index 4 is tomorrow and index 6 is
    // three days ahead, as the tabs used below show.
    assertEquals(listOf(7, 3), listOf(tabs.tabCount, tabs.selectedTabPosition))
    assertEquals("Today", main.supportActionBar!!.subtitle)
    // An ad row comes after the tenth game; no day of the catalogue has that many.
    assertEquals(today.sumOf { it.second.size } >= 10, groups().any { g -> g.items.orEmpty().any { it is GameAdvChildItem } })

    val swipe = shown<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
    // Setting the flag does not call the listener, so the private listener is read by reflection
    // and called, as a pull would call it.
    swipe.isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
      as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idleUntil { !swipe.isRefreshing }
    // When the refresh is over, the spinner is off and the same tournaments are listed.
    assertEquals(listOf(false, true), listOf(swipe.isRefreshing, listed() == today))

    tabs.getTabAt(4)!!.select()
    val tomorrow = expected(tournamentsOn(server, 1))
    idleUntil { listed() == tomorrow }
    assertEquals(tomorrow, listed())
    assertEquals("Games on " + DateFormat.getDateInstance(DateFormat.SHORT).format(day(1).time), main.supportActionBar!!.subtitle)

    tabs.getTabAt(6)!!.select()
    // The server has nothing three days ahead, so the empty view shows and the recycler is not
    // shown at all.
    assertEquals(emptyList<Tournament>(), tournamentsOn(server, 3))
    idleUntil { shown<View>(R.id.empty_games_view) != null }
    // `shown` returns null for views that exist but are not shown, so this checks visibility as
    // well as presence.
    assertTrue(shown<View>(R.id.empty_games_view) != null && shown<View>(R.id.games_recycler_view) == null)
  }

  @Test
  fun aDayPickedInTheCalendarShowsItsGames_andMidnightMovesToTheNewDay() {
    idleUntil { listed().isNotEmpty() }
    // The first day 4 to 10 days back that has games, which lies outside the tabs' range of
    // -3..+3. first throws if none of those days has any.
    val far = (4..10).map { -it }.first { expected(tournamentsOn(server, it)).isNotEmpty() }
    calendar().actionView!!.performClick()
    pick(day(far))
    idleUntil { listed() == expected(tournamentsOn(server, far)) }
    assertEquals(expected(tournamentsOn(server, far)), listed())
    // A day outside the week replaces the tabs with a single list.
    assertNull(shown<View>(R.id.tab_layout))
    assertEquals("Games on " + DateFormat.getDateInstance(DateFormat.SHORT).format(day(far).time), main.supportActionBar!!.subtitle)
    // The calendar action shows the picked day of the month.
    assertEquals("${day(far)[Calendar.DAY_OF_MONTH]}", calendarDay())

    // A picker re-created by the system has no listener: the date comes back as a fragment result.
    DatePickerDialogFragment().apply { arguments = bundleOf(DatePickerDialogFragment.ARG_SELECTED_DATE to day(0).timeInMillis) }
      .show(main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager, DatePickerDialogFragment.TAG)
    pick(day(1))
    idleUntil { listed() == expected(tournamentsOn(server, 1)) }
    assertEquals(expected(tournamentsOn(server, 1)), listed())
    // A day inside the week brings the tabs back, with tomorrow's tab 4 selected.
    assertEquals(4, shown<TabLayout>(R.id.tab_layout)!!.selectedTabPosition)

    // Midnight: the clock's day moves on (here by a time zone far from this one) and the system says so.
    val before = day(0)[Calendar.DAY_OF_YEAR]
    // Chooses an offset that must change the calendar day. At UTC 15:00, for example, GMT+14 is
    // already 05:00 on the next day. Before 10:00 UTC, GMT-12 falls back to the previous day.
    TimeZone.setDefault(TimeZone.getTimeZone(if (ZonedDateTime.now(ZoneOffset.UTC).hour >= 10) "GMT+14:00" else "GMT-12:00"))
    assertNotEquals(before, day(0)[Calendar.DAY_OF_YEAR])
    // The app only follows the new day once this broadcast arrives.
    main.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
    val newToday = expected(tournamentsOn(server))
    idleUntil { "${day(0)[Calendar.DAY_OF_MONTH]}" == calendarDay() && listed() == newToday }
    // After the day change, the calendar, the list and the selected tab (3, today) all follow the
    // new date.
    assertEquals(listOf("${day(0)[Calendar.DAY_OF_MONTH]}", newToday, 3),
      listOf(calendarDay(), listed(), shown<TabLayout>(R.id.tab_layout)!!.selectedTabPosition))
  }

  @Test
  fun theToggleSwitchesTheListsBetweenFootballAndEsports() {
    val today = tournamentsOn(server)
    idleUntil { listed() == expected(today) }
    shown<View>(R.id.esport_button)!!.performClick()
    idleUntil { listed() == expected(today, esport = true) }
    assertEquals(expected(today, esport = true), listed())
    assertTrue(listed().isNotEmpty())

    // The live list keeps the choice, and switches back.
    navigate(R.id.nav_live_games)
    // The live list is made of the live tournaments plus the games finished in the last ten
    // minutes.
    val live = liveNow(server).run { tournaments.orEmpty() + finishedTenMinutes.orEmpty() }
    // The esports choice made on the all-games screen still holds here.
    idleUntil { listed() == expected(live, esport = true) }
    assertEquals(expected(live, esport = true), listed())
    shown<View>(R.id.football_button)!!.performClick()
    idleUntil { listed() == expected(live) }
    assertEquals(expected(live), listed())
  }

  @Test
  fun theLiveListAndTheLiveBadge() {
    val response = liveNow(server)
    val live = expected(response.tournaments.orEmpty() + response.finishedTenMinutes.orEmpty())
    val bottom = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
    idleUntil { bottom.getBadge(R.id.nav_live_games) != null }
    // The badge counts only the games in live tournaments, not those in finishedTenMinutes.
    assertEquals(response.tournaments.orEmpty().sumOf { it.games.orEmpty().size }, bottom.getBadge(R.id.nav_live_games)?.number)
    navigate(R.id.nav_live_games)
    idleUntil { listed() == live }
    assertEquals(live, listed())
    assertTrue(live.isNotEmpty())
    assertEquals(main.getString(R.string.top_bar_live_subtitle), main.supportActionBar!!.subtitle)
  }

  @Test
  fun theLiveListIsRequestedAgainTenMinutesAfterAGameFinishes() {
    navigate(R.id.nav_live_games)
    idleUntil { listed().isNotEmpty() }
    // At most 200 single steps, stopping as soon as any listed game shows FINISHED.
    for (i in 1..200) {
      if (Status.FINISHED in statuses().values) break
      StubServers.advance(1)
      idleUntil { Status.FINISHED in statuses().values }
    }
    // The list object is held so that its identity can be checked after idling.
    val shown = groups()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
    // Nine minutes of idle time on the main looper must not replace the groups. assertSame
    // compares by identity, so a reload with the same content would still count as new.
    assertSame(shown, groups())
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
    // The tenth minute must bring a new list.
    idleUntil { groups() !== shown }
    assertNotSame(shown, groups())
  }

  @Test
  fun aScorePushedByTheFeedShowsInTheList_andItsRowOpensTheGame() {
    idleUntil { listed().isNotEmpty() }
    val shownScores = scores()
    var changed = emptyMap<String, String>()
    // Up to 40 steps of 3, until some listed game's score on the server differs from the one on
    // screen.
    for (i in 1..40) {
      StubServers.advance(3)
      // Scores are built as "host:guest", with an empty string when there is none, in the same
      // format as `scores`.
      changed = tournamentsOn(server).flatMap { it.games.orEmpty() }
        .associate { it.id to it.properties?.score?.let { s -> "${s.host}:${s.guest}" }.orEmpty() }
        .filter { (id, score) -> id in shownScores && shownScores[id] != score }
      if (changed.isNotEmpty()) break
    }
    assertTrue("no listed game scored", changed.isNotEmpty())
    idleUntil { scores().filterKeys { it in changed } == changed }
    assertEquals(changed, scores().filterKeys { it in changed })
    val id = changed.keys.first()
    val rowTexts = texts(row(groupsRecycler(), rowOf(id)))
    // The row's texts must include both halves of the score; a score of "2:1" needs "2" and "1".
    assertTrue(rowTexts.toString(), rowTexts.containsAll(changed.getValue(id).split(":")))

    // The row opens its game.
    row(groupsRecycler(), rowOf(id)).performClick()
    val nav = main.findNavController(R.id.nav_host_fragment)
    idleUntil { nav.currentDestination?.id == R.id.nav_game_details }
    assertEquals(id, nav.currentBackStackEntry?.arguments?.getString("gameId"))
  }

  @Test
  fun leaguesShowTopOnesThenOthersByCountry_andATapOpensTheTournament() {
    // Reads the leagues straight from the stub server, so that the expected titles come from the
    // same data the screen loads.
    val leagues = Gson().fromJson(URL("$server/api/tournaments?sport=football&lang=en&domain=portal.example").readText(),
      GetLeaguesResponse::class.java)
    navigate(R.id.nav_leagues)
    idleUntil { groups(R.id.items_recycler_view).isNotEmpty() }
    val titles = groups(R.id.items_recycler_view).map { (it as? HeaderGroupItem)?.titleResId?.let(main::getString) ?: it.title }
    // Expected order: the top header, the top leagues by topIndex, the other header, then each
    // distinct category name of every others group in the map's order.
    assertEquals(listOf(main.getString(R.string.leagues_top)) + leagues.top!!.sortedBy { it.topIndex }.map { it.name } +
      main.getString(R.string.leagues_other) + leagues.others!!.values.flatMap { it.map { t -> t.category.name }.distinct() }, titles)

    // Position 1 is the first row under the top header, which is the league with the lowest
    // topIndex.
    row(shown(R.id.items_recycler_view)!!, 1).performClick()
    idleUntil { main.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.nav_tournament_details }
    val controller = main.findNavController(R.id.nav_host_fragment)
    assertEquals(R.id.nav_tournament_details, controller.currentDestination?.id)
    assertEquals(leagues.top!!.minByOrNull { it.topIndex!! }!!.id, controller.currentBackStackEntry?.arguments?.getString("tournamentId"))
  }

  /** The tournaments of a server list as the screen should show them: title and game ids, one sport only. */
  private fun expected(tournaments: List<Tournament>, esport: Boolean = false) =
    tournaments.filter { (it.esport == true) == esport && it.games.orEmpty().isNotEmpty() }
      .map { it.name to it.games.orEmpty().map { g -> g.id }.sorted() }.sortedBy { it.toString() }

  /** The tournament groups of the list shown, as [expected] gives them. */
  private fun listed() = groups().filterIsInstance<TournamentGroupItem>()
    .map { it.title.orEmpty() to it.items.orEmpty().filterIsInstance<GameChildItem>().map { c -> c.game.id }.sorted() }
    .sortedBy { it.toString() }

  /**
   * Maps each listed game id to "host:guest", or to "" when the host score is null.
   */
  private fun scores() = groups().flatMap { it.items.orEmpty() }.filterIsInstance<GameChildItem>()
    .associate { it.game.id to (it.game.scoreHost?.let { h -> "$h:${it.game.scoreGuest}" } ?: "") }

  private fun statuses() = groups().flatMap { it.items.orEmpty() }.filterIsInstance<GameChildItem>()
    .associate { it.game.id to it.game.status }

  /**
   * The groups of the list with [id] when it is shown. Otherwise, or when it has no adapter, the
   * result is empty.
   */
  private fun groups(id: Int = R.id.games_recycler_view) =
    (shown<RecyclerView>(id)?.adapter as MultiTypeExpandableAdapter<*>?)?.groups.orEmpty()

  private fun groupsRecycler() = shown<RecyclerView>(R.id.games_recycler_view)!!

  /** The adapter position of the row of game [id] (all groups are expanded). */
  private fun rowOf(id: String): Int {
    // Each group takes one position for its header, then one for each item. For example, with
    // groups of 2 and 3 items, the second item of the second group is at 1 + 2 + 1 + 1 = 5.
    var position = 0
    for (group in groups()) {
      position++
      val index = group.items.orEmpty().indexOfFirst { it is GameChildItem && it.game.id == id }
      if (index >= 0) return position + index
      // Skips the group's rows by itemsCount, which equals the number of items only while the
      // group is expanded.
      position += group.itemsCount
    }
    error("game $id is not listed")
  }

  /** The row at [position] of [list], laid out. */
  private fun row(list: RecyclerView, position: Int): View {
    // Scrolls first, so that the adapter binds the row near the viewport.
    list.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    // Measured and laid out at a fixed 1080×1920, so that the RecyclerView creates holders even
    // where Robolectric has not laid it out.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    // The !! throws if no holder exists at that position after layout.
    return list.findViewHolderForAdapterPosition(position)!!.itemView
  }

  /** A shown view with [id]; one that the week tabs' pages hold, on the current page only. */
  @Suppress("UNCHECKED_CAST")
  private fun <T : View> shown(id: Int): T? {
    // The first pager that is shown, or null on screens without week tabs.
    val pager = views(main.window.decorView).firstOrNull { it is ViewPager && it.isShown } as ViewPager?
    val page = pager?.let { ((it.adapter as FragmentStatePagerAdapter).instantiateItem(it, it.currentItem) as Fragment).view }
    val inPage = page?.let { views(it).firstOrNull { v -> v.id == id } }
    // A match inside the current page is returned only if shown. Without one, the whole window is
    // searched for a shown view with the id.
    return (if (inPage != null) inPage.takeIf { it.isShown } else views(main.window.decorView).firstOrNull { it.id == id && it.isShown }) as T?
  }

  private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

  /**
   * Selecting a bottom item switches screens, and idling the main looper lets the change run.
   */
  private fun navigate(item: Int) {
    main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = item
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * The calendar item of the first shown toolbar that has one. first throws if no shown toolbar
   * does.
   */
  private fun calendar() = views(main.window.decorView).filterIsInstance<Toolbar>()
    .first { it.isShown && it.menu.findItem(R.id.action_calendar) != null }.menu.findItem(R.id.action_calendar)

  /**
   * The day-of-month text shown inside the calendar action's view.
   */
  private fun calendarDay() = calendar().actionView!!.findViewById<TextView>(com.dorbeno.app.R.id.day_text_view).text.toString()

  /** Picks [date] in the date picker shown and confirms it. */
  private fun pick(date: Calendar) {
    // Idles first, so that the dialog opened by the click is the latest one.
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    dialog.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Idles again, so that the confirmed date reaches the screen before the caller checks it.
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * A new Calendar on each call, in the current default zone, so it follows the zone change made
   * in the midnight test.
   */
  private fun day(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
}
