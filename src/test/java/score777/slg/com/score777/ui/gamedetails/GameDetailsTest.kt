/*
 * Drives the game details screen under Robolectric: each test reads a game from the server with
 * gameOn, navigates to it the way the lists do, and compares the header, overview sections and
 * live-centre tabs with that Game. The helpers form one chain: open fetches, navigates and waits
 * for the host name, details finds the current GameDetailsFragment under the nav host, view and
 * section look inside it, and header reads the expanded header's visible, non-blank texts. Tests
 * that visit several games call back between them. Feed-driven tests move the servers on with
 * StubServers.advance and poll with idleUntil before asserting.
 */
package score777.slg.com.score777.ui.gamedetails

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.dorbeno.app.common.entity.gamedetails.Statistic
import com.dorbeno.app.common.entity.gamedetails.StatisticType
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamIndex
import com.dorbeno.uds.network.domain.Timeline
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import score777.slg.com.score777.StartedAppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.texts
import score777.slg.com.score777.ui.common.BasePagerAdapter
import score777.slg.com.score777.ui.livegames.videostream.VideoActivity
import score777.slg.com.score777.ui.utils.navigateToGameDetails
import score777.slg.com.score777.views
import score777.slg.com.score777.gameOn
import stubs.server.StubServers
import java.text.DateFormat
import java.util.Date
import kotlin.math.roundToInt

/**
 * Game details: games of each state opened as the app's lists open them,
 * against the replacement servers.
 */
class GameDetailsTest : StartedAppTest() {

  @Test
  fun theHeaderShowsEachStateTheShortHeaderTheStarAndPullToRefresh() {
    val live = open("g-pd-42")
    assertEquals(listOf(live.properties!!.host.name, live.properties!!.guest.name), header(R.id.team_name_text_view))
    assertEquals(listOf("${live.properties!!.score!!.host} - ${live.properties!!.score!!.guest}", "${live.minute}'"),
      header(R.id.scores_text_view) + header(R.id.minute_text_view))
    // header drops hidden and blank texts, so an empty list means a live game shows neither the
    // status label nor the start countdown.
    assertEquals(emptyList<String>(), header(R.id.status_text_view) + header(R.id.start_in_text_view))

    // Collapsed, the toolbar shows the short header.
    view<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, false)
    // Collapsing without animation still needs the main looper to run before the collapsed
    // container is shown, so the test polls instead of asserting at once.
    idleUntil { view<View>(R.id.collapsed_fragment_container).isShown }
    assertEquals(listOf(live.properties!!.host.shortName, "${live.properties!!.score!!.host} - ${live.properties!!.score!!.guest}",
      live.properties!!.guest.shortName), texts(view(R.id.collapsed_fragment_container)))

    // The star adds the game to the favourites and takes it out again.
    val star = view<Toolbar>(com.dorbeno.app.R.id.toolbar).menu.findItem(R.id.action_favorite)
    // Order matters: the first click adds the favourite and should give the green star, the second
    // removes it and gives the grey one. createdFromResId is the drawable resource the icon was
    // created from.
    for (icon in listOf(R.drawable.ic_star_filled_green, R.drawable.ic_star_filled_grey)) {
      shadowOf(main).clickMenuItem(R.id.action_favorite)
      idleUntil { shadowOf(star.icon).createdFromResId == icon }
      assertEquals(icon, shadowOf(star.icon).createdFromResId)
    }

    // Pulled down, the live centre fetches the game again and its spinner stops.
    val swipe = view<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    // isRefreshing is set by hand because calling the listener directly does not start the spinner
    // the way a pull gesture does.
    swipe.isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
      as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    // Only the fragment clears the flag, after its fetch returns, so a false value shows that the
    // refresh path completed.
    idleUntil { !swipe.isRefreshing }
    assertEquals(false, swipe.isRefreshing)

    back()
    val finished = open("g-pd-41")
    assertEquals(listOf(main.getString(R.string.game_state_finished), "${finished.properties!!.score!!.host} - ${finished.properties!!.score!!.guest}"),
      header(R.id.status_text_view) + header(R.id.scores_text_view))

    back()
    val planned = open("g-pd-43")
    assertEquals(listOf(main.getString(R.string.game_start_in)), header(R.id.status_text_view))
    // The countdown reads hours:minutes:seconds. For example, "01:02:03" is 3723 seconds, compared
    // with the game's date in epoch seconds minus the current time, with under five seconds of
    // slack.
    val (h, m, s) = header(R.id.start_in_text_view).single().split(":").map { it.toLong() }
    assertTrue(Math.abs(h * 3600 + m * 60 + s - (planned.date - System.currentTimeMillis() / 1000)) < 5)

    back()
    val postponed = open("g-nl-42")
    assertEquals(listOf(main.getString(R.string.game_state_postponed)), header(R.id.status_text_view))
    // date is in seconds, hence the factor 1000 for Date. The text must begin with that date in
    // the locale's short date format.
    assertTrue(header(R.id.time_text_view).single().startsWith(DateFormat.getDateInstance(DateFormat.SHORT).format(Date(postponed.date * 1000))))
  }

  @Test
  fun aGoalFromTheFeedChangesTheShownScoreAndEvents() {
    val opened = open("g-pd-42")
    var now = opened
    // Polls at most 40 times, advancing the server clock by 3 each step, until the fetched score
    // differs from the score at opening; if no goal arrives, the assertNotEquals below fails.
    for (i in 1..40) {
      if (score(now) != score(opened)) break
      StubServers.advance(3)
      now = fetch(now.id!!)
    }
    assertNotEquals(score(opened), score(now))
    // The screen updates from its own feed, not from fetch, so the test waits until both the
    // header score and the main events count match the server's latest game.
    idleUntil { header(R.id.scores_text_view) == listOf(score(now)) && events() == now.properties!!.timelines!!.size }
    assertEquals(listOf(score(now), "${now.minute}'"), header(R.id.scores_text_view) + header(R.id.minute_text_view))
    assertEquals(now.properties!!.timelines!!.size, events())
  }

  @Test
  fun theOverviewShowsTheSectionsTheGameHasDataFor() {
    val live = open("g-pd-42")
    val p = live.properties!!
    // For a live game with data, the progress bar and main events containers each hold exactly one
    // child view.
    assertEquals(listOf(1, 1), listOf(R.id.progress_bar_fragment_container, R.id.main_events_fragment_container).map { section(it).childCount })
    // Predictions show as rounded percentages; 62.6, for example, becomes "63 %". The section's
    // first text is dropped and only texts ending in % are compared, in server order.
    assertEquals(p.predictions!!.map { "${it.prediction!!.roundToInt()} %" }, texts(section(R.id.predictions_fragment_container)).drop(1).filter { it.endsWith("%") })
    section(R.id.predictions_betting_fragment_container).findViewById<View>(R.id.make_bet_layout).performClick()
    // The make-bet tap starts an activity whose data is the game's predictions link, and the
    // shadow records it.
    assertEquals(p.makeBet!!.predictionsLink, shadowOf(main).nextStartedActivity.dataString)
    assertTrue(shadowOf(section(R.id.live_zone_fragment_container).findViewById<WebView>(R.id.live_zone_web_view)).lastLoadedUrl
      .endsWith("/livezone/${live.liveZone}"))
    val info = texts(section(R.id.game_info_fragment_container))
    // The referee's name must be a whole text, and one text must begin with "stadium name, city".
    // info.toString() is the failure message.
    assertTrue(info.toString(), p.referee!!.name in info && info.any { it.startsWith("${live.stadium!!.name}, ${live.stadium!!.city}") })

    // Match facts come three at a time.
    val facts = section(R.id.match_facts_fragment_container)
    // Only visible fact views count, so facts still behind show more are excluded.
    fun shown() = views(facts).filter { it.id == R.id.fact_text_view && it.isShown }.map { (it as TextView).text.toString() }
    assertEquals(live.matchFacts!!.take(3), shown())
    facts.findViewById<View>(R.id.show_more_button).performClick()
    idleUntil { shown().size > 3 }
    assertEquals(live.matchFacts!!.take(6), shown())

    // A preview's "show more" opens its tab.
    section(R.id.statistic_fragment_container).findViewById<View>(R.id.show_more_button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    // The statistics preview's show more moves the live-centre pager to page 1, the statistics
    // tab.
    assertEquals(1, view<ViewPager>(R.id.live_center_view_pager).currentItem)

    // A game a week away has neither events nor statistics nor a live zone yet.
    back()
    val planned = open("g-pd-51")
    // Checks the server data first, so the zero-child assertions below test a game that really
    // lacks timelines, stats and a live zone.
    assertEquals(listOf(null, null, null), listOf(planned.properties!!.timelines, planned.properties!!.stats, planned.liveZone))
    assertEquals(listOf(0, 0, 0, 0, 0), listOf(R.id.progress_bar_fragment_container, R.id.main_events_fragment_container,
      R.id.statistic_fragment_container, R.id.transcript_fragment_container, R.id.live_zone_fragment_container).map { section(it).childCount })
    // Unlike the live game, no leading text is dropped here.
    assertEquals(planned.properties!!.predictions!!.map { "${it.prediction!!.roundToInt()} %" },
      texts(section(R.id.predictions_fragment_container)).filter { it.endsWith("%") })
  }

  @Test
  fun mainEventsAreGroupedByPeriodWithThePeriodsScore() {
    val game = open("g-pd-41")
    val timelines = game.properties!!.timelines!!
    val list = section(R.id.main_events_fragment_container).findViewById<RecyclerView>(R.id.events_recycler_view)
    val groups = (list.adapter as MultiTypeExpandableAdapter<*>).groups
    val periods = game.properties!!.periods!!
    // The adapter's groups match the periods one to one and in order. Each group's item count
    // equals the timelines whose period part is that period's, and a null item list counts as
    // zero.
    assertEquals(periods.map { p -> timelines.count { it.period.part == p.part } }, groups.map { it.items.orEmpty().size })
    val titles = views(list).filter { it.id == R.id.title_text_view }.map { (it as TextView).text.toString() }
    assertEquals(periods.size, titles.size)
    // Each period title ends with that period's score, for example "1 - 0".
    titles.zip(periods).forEach { (title, p) -> assertTrue(title, title.endsWith("${p.score!!.host} - ${p.score!!.guest}")) }
    // Every event's player name must begin some text in the list.
    assertTrue(texts(list).toString(), timelines.all { t -> texts(list).any { it.startsWith(t.person.name!!) } })
  }

  @Test
  fun theStatisticsTabShowsBothSidesRowByRow() {
    val game = open("g-pd-41")
    val page = liveCentreTab(1)
    fun column(id: Int) = views(page).filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }
    // stats holds one entry per side, and destructuring takes host first, then guest.
    // Ball-possession values get " %", so 55 is shown as "55 %"; other types show the bare value.
    val (host, guest) = game.properties!!.stats!!.map { side ->
      Statistic.createStatistics(side).map { if (it.type == StatisticType.BALL_POSSESSION) "${it.statistic} %" else "${it.statistic}" }
    }
    assertEquals(listOf(host, guest), listOf(column(R.id.host_team_statistic_text_view), column(R.id.guest_team_statistic_text_view)))
    // One name row is expected for each StatisticType value.
    assertEquals(StatisticType.values().size, column(R.id.statistic_name_text_view).size)
  }

  @Test
  fun lineupsOfHostAndGuest_theChosenTeamStaysThroughUpdates() {
    val game = open("g-pd-42")
    val page = liveCentreTab(2)
    // Expected rows read "shirtNumber. name", starters then substitutes, for the line-up whose
    // teamIndex matches. single throws if that side is missing or appears twice.
    fun expected(side: TeamIndex) = game.properties!!.lineups!!.single { it.teamIndex == side }.run {
      lineups!!.map { "${it.shirtNumber}. ${it.name}" } + substitutes!!.map { "${it.shirtNumber}. ${it.name}" }
    }
    fun shown() = views(page).filter { it.id == R.id.name_text_view && it.isShown }.map { (it as TextView).text.toString() }
    assertEquals(expected(TeamIndex.HOME), shown())
    page.findViewById<RadioButton>(R.id.guest_team_radio_button).performClick()
    idleUntil { shown() == expected(TeamIndex.AWAY) }
    assertEquals(expected(TeamIndex.AWAY), shown())

    // A feed update keeps the guest's line-up under the guest's button.
    val minute = header(R.id.minute_text_view)
    // Advancing the feed by 2 must change the shown minute, which proves that an update arrived
    // before the guest list is checked again.
    StubServers.advance(2)
    idleUntil { header(R.id.minute_text_view) != minute }
    assertNotEquals(minute, header(R.id.minute_text_view))
    assertEquals(expected(TeamIndex.AWAY), shown())
  }

  @Test
  fun theTranscriptListsTheEventsNewestFirst() {
    val game = open("g-pd-41")
    val page = liveCentreTab(3)
    val p = game.properties!!
    // Newest first means t descending, with addt descending breaking ties. Each event is shown as
    // "person (team name)", choosing the team by teamIndex.
    val expected = p.timelines!!.sortedWith(compareByDescending<Timeline> { it.t }.thenByDescending { it.addt })
      .map { "${it.person.name} (${if (it.teamIndex == TeamIndex.HOME) p.host.name else p.guest.name})" }
    assertEquals(expected, views(page).filter { it.id == R.id.event_text_view && it.isShown }.map { (it as TextView).text.toString() })
  }

  @Test
  fun theHeadersVideoButtonPlaysTheStreamAndThePlayerKeepsItsStateAcrossRecreation() {
    val game = open("g-pd-42")
    view<View>(R.id.video_stream_button).performClick()
    // Robolectric records the started intent instead of launching it, so the test builds
    // VideoActivity from that intent and setup takes it to the resumed state.
    val intent = shadowOf(main).nextStartedActivity
    assertEquals(VideoActivity::class.java.name, intent.component!!.className)
    val video = Robolectric.buildActivity(VideoActivity::class.java, intent).setup()
    fun player() = video.get().findViewById<StyledPlayerView>(R.id.player_view).player!!
    // The stream URL resource is formatted with videoId in both placeholders.
    assertEquals(main.getString(R.string.video_stream_url, game.videoId, game.videoId),
      player().currentMediaItem!!.localConfiguration!!.uri.toString())
    assertEquals("${game.properties!!.host.name} - ${game.properties!!.guest.name}",
      video.get().findViewById<TextView>(R.id.title_text_view).text.toString())
    assertEquals(true, player().playWhenReady)
    player().playWhenReady = false
    // Recreation builds a new activity. player() looks up the player again, so the false here
    // comes from state carried across recreation.
    video.recreate()
    assertEquals(false, player().playWhenReady)
  }

  /** Selects the live centre's tab [position] and gives its page. */
  private fun liveCentreTab(position: Int): View {
    // Selecting the tab and idling lets the pager switch. getItem gives that position's fragment,
    // and the test waits until its view has been created before returning it.
    view<TabLayout>(R.id.live_center_tab_layout).getTabAt(position)!!.select()
    shadowOf(Looper.getMainLooper()).idle()
    val pager = view<ViewPager>(R.id.live_center_view_pager)
    val page = (pager.adapter as BasePagerAdapter).getItem(position)
    idleUntil { page.view != null }
    return page.requireView()
  }

  /** The overview's section container [id]. */
  private fun section(id: Int): ViewGroup = view(id)

  /**
   * Formats the score as "host - guest", for example "2 - 1", the same as the header shows.
   */
  private fun score(game: Game) = "${game.properties!!.score!!.host} - ${game.properties!!.score!!.guest}"

  /** The events the overview's main events list holds. */
  private fun events() = (view<View>(R.id.main_events_fragment_container).findViewById<RecyclerView>(R.id.events_recycler_view)
    .adapter as MultiTypeExpandableAdapter<*>).groups.sumOf { it.items.orEmpty().size }

  private fun fetch(id: String): Game = gameOn(server, id)

  /** Opens game [id] as the lists do, and waits for its header; gives the game as the server has it now. */
  private fun open(id: String): Game {
    // Fetches before navigating, so the returned game is the server state the screen first loads.
    // The tournament name may be null.
    val game = fetch(id)
    main.findNavController(R.id.nav_host_fragment).navigateToGameDetails(id, game.tournament?.name)
    // Waits until a GameDetailsFragment is current and its view contains the host's name.
    idleUntil { details()?.view?.let { game.properties!!.host.name in texts(it) } == true }
    return game
  }

  private fun back() {
    main.onBackPressed()
    // Idling lets the navigation pop before the next open looks for a fragment.
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * Returns null while the primary navigation fragment is not a GameDetailsFragment. The !! fails
   * if the activity has no nav host fragment.
   */
  private fun details(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    .childFragmentManager.primaryNavigationFragment?.takeIf { it is GameDetailsFragment }

  /**
   * The cast to T is unchecked, and details()!! throws when no details screen is current.
   */
  private fun <T : View> view(id: Int): T = details()!!.requireView().findViewById(id)

  /** The shown texts of the views [id] in the expanded header. */
  private fun header(id: Int): List<String> = views(view(R.id.expanded_fragment_container))
    .filter { it.id == id && it is TextView && it.isShown }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }
}
