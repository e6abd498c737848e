/*
 * Tests favourites for games, teams and tournaments on an already started app, using main and
 * server from StartedAppTest. Signed out, a star is stored only in Room through DbProvider. Signed
 * in, it is also stored on the server, which the test reads back with the stored token, and a game
 * star also schedules a reminder alarm. The favourites screen is checked by laying out each
 * RecyclerView row of the current tab and collecting its texts, and a swipe gesture removes a row.
 * The post helper calls the server directly, both to seed favourites and to fetch the data that
 * expected rows are built from.
 */
package score777.slg.com.score777.ui.favorites

import android.app.AlarmManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorbeno.app.SlgApplication
import com.dorbeno.app.db.DbProvider
import com.dorbeno.app.common.entity.ShortGameData
import score777.slg.com.score777.ui.ViewModelFactory
import score777.slg.com.score777.ui.favorites.games.FavoriteGamesViewModel
import com.dorbeno.app.common.entity.profile.UserAttractionType
import com.dorbeno.uds.network.api.favorite.GetFavoriteIdsResponse
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import score777.slg.com.score777.StartedAppTest
import score777.slg.com.score777.R
import score777.slg.com.score777.ShadowFirebaseInstanceId
import score777.slg.com.score777.await
import score777.slg.com.score777.getWithToken
import score777.slg.com.score777.idleUntil
import score777.slg.com.score777.openDestination
import score777.slg.com.score777.tapStar
import score777.slg.com.score777.recordCrashes
import score777.slg.com.score777.signInWithGoogle
import score777.slg.com.score777.texts
import score777.slg.com.score777.gameOn
import java.net.HttpURLConnection
import java.net.URL

/** Favourites, driven from the app's start against the replacement servers. */
@Config(shadows = [ShadowFirebaseInstanceId::class])
class FavoritesTest : StartedAppTest() {

  private val crashes = recordCrashes()

  /**
   * Runs after every test, so a crash recorded anywhere in a test fails it.
   */
  @After
  fun noCrashes() = assertEquals(emptyList<Throwable>(), crashes)

  @Test
  fun aStarSignedOutLandsInRoom() {
    open(R.id.nav_game_details, bundleOf("gameId" to "g-pd-43", "title" to "Premier Division"))
    tapStar()
    // The predicate skips the empty first value, so the read waits until the star has been
    // written.
    assertEquals(listOf("g-pd-43"), db().getFavoriteGameIds().await { !it.isNullOrEmpty() })
    // Two more games starred quickly, the second before the first one's click is stored: the clicks towards the
    // sign-in nudge are counted once each time and then stay put.
    val favorites = ViewModelFactory().create(FavoriteGamesViewModel::class.java)
    // Both games are fetched from the server and starred one after the other without waiting, so
    // the second click can arrive before the first one is stored.
    listOf("g-pd-41", "g-pd-42").map { gameOn(server, it) }
      .forEach { favorites.addOrRemoveFavorite(main, ShortGameData(it.tournament, it), null) }
    // single() requires exactly one AUTHORIZATION attraction row; it throws if there are none or
    // if there are several.
    fun clicks() = db().getUserAttractions().await().orEmpty().single { it?.userAttractionType == UserAttractionType.AUTHORIZATION }!!.clicks
    // The condition never holds and each check sleeps 50 ms, so the call ends only at whatever
    // limit idleUntil applies. This gives the stores from both clicks time to run.
    idleUntil { false.also { Thread.sleep(50) } }
    val counted = clicks()
    idleUntil { false.also { Thread.sleep(50) } }
    // Both facts are checked in one assertion: at least two clicks were counted, and a second wait
    // changes nothing. For example, counted 3 must compare [true, 3] with [true, 3].
    assertEquals(listOf(true, counted), listOf(counted >= 2, clicks()))
    open(R.id.nav_team_details, bundleOf("teamId" to "t-nbr", "title" to "Northbridge FC"))
    tapStar()
    assertEquals(listOf("t-nbr"), db().getFavoriteTeamIds().await { !it.isNullOrEmpty() })
  }

  @Test
  fun aStarSignedInAlsoLandsOnTheServerWithAReminder_unstarringUndoesBoth() {
    signInWithGoogle(main, "g-2001", "di.ng@example.com", "Di Ng")
    val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
    open(R.id.nav_game_details, bundleOf("gameId" to "g-pd-43", "title" to "Premier Division"))
    tapStar()
    idleUntil { remoteIds("game") == listOf("g-pd-43") }
    assertEquals(listOf("g-pd-43"), remoteIds("game"))
    assertEquals(listOf("g-pd-43"), db().getFavoriteGameIds().await { !it.isNullOrEmpty() })
    // The game's date is in seconds and alarm times are in milliseconds. With a date of 7200,
    // kick-off is 7_200_000 ms, and the reminder is expected one hour earlier, at 3_600_000.
    val kickOff = gameOn(server, "g-pd-43").date * 1000
    assertEquals(listOf(kickOff - 3600_000), alarms.scheduledAlarms.map { it.triggerAtTime })

    tapStar()
    idleUntil { remoteIds("game").isEmpty() }
    assertEquals(emptyList<String>(), remoteIds("game"))
    assertEquals(emptyList<String>(), db().getFavoriteGameIds().await { it?.isEmpty() == true })
    // Removing the star also cancels the reminder, leaving no scheduled alarms.
    assertEquals(0, alarms.scheduledAlarms.size)

    open(R.id.nav_team_details, bundleOf("teamId" to "t-nbr", "title" to "Northbridge FC"))
    tapStar()
    idleUntil { remoteIds("team") == listOf("t-nbr") }
    assertEquals(listOf("t-nbr"), remoteIds("team"))
  }

  @Test
  fun gamesTab_signedIn_listsTheServersFavouritesByTournament_swipeRemoves() {
    signInWithGoogle(main, "g-2002", "ed.fox@example.com", "Ed Fox")
    val ids = listOf("g-pd-41", "g-lp-31", "g-pd-43")
    // The favourites are seeded on the server; the games endpoint is then asked for the same ids,
    // so the expected names match what the app will load.
    post("/api/v1/user/profile/favorite/add-list", """{"favoriteIds":${Gson().toJson(ids)},"favoriteType":"GAME"}""")
    val games = Gson().fromJson(post("/api/favorite/games", """{"domain":"portal.example","ids":${Gson().toJson(ids)},"lang":"en"}"""), Array<Game>::class.java)
    open(R.id.nav_favorites, bundleOf("startTab" to FavoritesFragment.StartTab.GAMES))
    // Expected rows are each distinct tournament name, followed by the host and guest names of
    // every game. containsAll ignores order and any other rows.
    val expected = games.map { it.tournament!!.name }.distinct() + games.flatMap { listOf(it.properties!!.host.name, it.properties!!.guest.name) }
    idleUntil { rows().containsAll(expected) }
    assertTrue(rows().toString(), rows().containsAll(expected))

    val list = list()
    // Finds the adapter position whose row texts include the first game's host name; first()
    // throws if no row matches.
    val row = (0 until list.adapter!!.itemCount).first { position -> rowView(list, position)?.let(::texts).orEmpty().contains(games[0].properties!!.host.name) }
    swipe(list, row)
    // The swiped game must disappear from the server's list, while the remaining ids keep their
    // order.
    idleUntil { remoteIds("game") == ids - games[0].id }
    assertEquals(ids - games[0].id, remoteIds("game"))
    idleUntil { !rows().contains(games[0].properties!!.host.name) }
    assertTrue(rows().toString(), !rows().contains(games[0].properties!!.host.name))
  }

  @Test
  fun teamsTab_signedOut_listsTheLocalFavourites() {
    open(R.id.nav_team_details, bundleOf("teamId" to "t-nbr", "title" to "Northbridge FC"))
    tapStar()
    db().getFavoriteTeamIds().await { !it.isNullOrEmpty() }
    // Only one team is starred, so the tab must show exactly that team's name and nothing else.
    val team = Gson().fromJson(post("/api/favorite/teams", """{"domain":"portal.example","ids":["t-nbr"],"lang":"en"}"""), Array<TeamShort>::class.java).single()
    open(R.id.nav_favorites, bundleOf("startTab" to FavoritesFragment.StartTab.TEAMS))
    idleUntil { rows().contains(team.name) }
    assertEquals(listOf(team.name), rows())
  }

  @Test
  fun tournamentsTab_signedIn_listsTheServersFavourites() {
    signInWithGoogle(main, "g-2003", "fa.gu@example.com", "Fa Gu")
    post("/api/v1/user/profile/favorite/add-list", """{"favoriteIds":["tr-pd","tr-lp"],"favoriteType":"TOURNAMENT"}""")
    val tournaments = Gson().fromJson(post("/api/favorite/tournaments", """{"domain":"portal.example","ids":["tr-pd","tr-lp"],"lang":"en"}"""), Array<Tournament>::class.java)
    open(R.id.nav_favorites, bundleOf("startTab" to FavoritesFragment.StartTab.TOURNAMENTS))
    val names = tournaments.map { it.name }
    idleUntil { rows().containsAll(names) }
    assertTrue(rows().toString(), rows().containsAll(names))
  }

  @Test
  fun afterSignInTheDialogUploadsTheLocalFavourites() {
    open(R.id.nav_game_details, bundleOf("gameId" to "g-pd-43", "title" to "Premier Division"))
    tapStar()
    db().getFavoriteGameIds().await { !it.isNullOrEmpty() }
    signInWithGoogle(main, "g-2004", "gil.ho@example.com", "Gil Ho")
    // After sign-in, local favourites bring up the sync dialog. Its positive button uploads the
    // locally starred game to the server.
    idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    assertEquals(main.getString(R.string.favorites_message_sync), texts(dialog.window!!.decorView).first())
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idleUntil { remoteIds("game") == listOf("g-pd-43") }
    assertEquals(listOf("g-pd-43"), remoteIds("game"))
  }

  private fun db() = KoinContextHandler.get().get<DbProvider>()

  private fun open(destination: Int, args: android.os.Bundle) = openDestination(main, destination, args)

  private fun tapStar() = tapStar(main)

  /**
   * type is placed into the path, which selects games, teams or tournaments. Null ids are treated
   * as an empty list.
   */
  private fun remoteIds(type: String) = Gson().fromJson(
    getWithToken(server, "/api/v1/user/profile/favorite/$type/list", SlgApplication.instance.sharedPrefs.token).second,
    GetFavoriteIdsResponse::class.java).ids.orEmpty()

  /**
   * Returns the response body. An Authorization header is added only when a token is stored, so
   * the same helper works signed in and signed out.
   */
  private fun post(path: String, json: String): String {
    val connection = URL("$server$path").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    SlgApplication.instance.sharedPrefs.token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    connection.setRequestProperty("Content-Type", "application/json")
    connection.outputStream.use { it.write(json.toByteArray()) }
    return connection.inputStream.reader().readText()
  }

  /** The favourites list of the tab shown. */
  private fun list(): RecyclerView {
    val pager = main.findViewById<ViewPager>(R.id.favorites_view_pager)
    // instantiateItem returns the fragment the adapter holds for the current page, so its view is
    // the list that is shown.
    val page = pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment
    return page.requireView().findViewById(R.id.items_recycler_view)
  }

  /**
   * Flattens the texts of every row into one list. If the adapter is still missing, the count is 0
   * and the list is empty.
   */
  private fun rows(): List<String> = list().let { list -> (0 until (list.adapter?.itemCount ?: 0)).flatMap { rowView(list, it)?.let(::texts).orEmpty() } }

  /** The row at [position] of [list], laid out. */
  private fun rowView(list: RecyclerView, position: Int): View? {
    // The row must be bound before it has a view holder, which takes a scroll, a pass of the main
    // looper and an explicit layout at a fixed 1080×1920 size. A position that is still unbound
    // gives null.
    list.scrollToPosition(position)
    shadowOf(android.os.Looper.getMainLooper()).idle()
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(position)?.itemView
  }

  /** Swipes the row at [position] of [list] to the right with a finger, as a user removes it. */
  private fun swipe(list: RecyclerView, position: Int) {
    val row = rowView(list, position)!!
    // Touches at the row's vertical centre, so every event lands on this row.
    val y = row.top + row.height / 2f
    var time = android.os.SystemClock.uptimeMillis()
    // Each event is stamped 16 ms after the previous one, because time is advanced right after the
    // event is built.
    fun touch(action: Int, x: Float) = list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, x, y, 0).also { time += 16 })
    touch(android.view.MotionEvent.ACTION_DOWN, 10f)
    // Twenty moves of 50 px each take x from 10 to 1010, nearly the full 1080 width, which is far
    // enough to count as a swipe.
    for (x in 1..20) touch(android.view.MotionEvent.ACTION_MOVE, 10f + x * 50f)
    touch(android.view.MotionEvent.ACTION_UP, 1010f)
    // Runs one second of main-looper time so the swipe's animation and the removal can finish.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
  }
}
