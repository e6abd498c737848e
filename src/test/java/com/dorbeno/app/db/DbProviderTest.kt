/*
 * Opens the app's database through DbProvider for each test and closes it afterwards. await keeps
 * a LiveData observed and pumps the main looper until a condition holds or five seconds pass,
 * because Room delivers query results from its own thread. The tests check the seed rows of a new
 * database, local favourites added and deleted, and writes after the database is closed and
 * reopened.
 */
package com.dorbeno.app.db

import score777.slg.com.score777.AppTest
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.domain.Fixtures.game
import com.dorbeno.app.domain.Fixtures.tournament
import com.dorbeno.uds.network.domain.TeamShort
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The local database as the app opens it: the seed rows, and local favourites added and removed. */
class DbProviderTest : AppTest() {

  /**
   * JUnit builds a new instance per test, so each test opens its own provider.
   */
  private val db = DbProvider().apply { openDb(RuntimeEnvironment.getApplication()) }

  @After
  fun close() = db.closeDb()

  /** Waits until the LiveData (from Room's own thread) holds a value that passes [until]. */
  private fun <T> LiveData<T>.await(until: (T?) -> Boolean = { it != null }): T? {
    // The observer keeps the LiveData active. Without one, Room does not run the query.
    observeForever { }
    val end = System.currentTimeMillis() + 5000
    while (!until(value) && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(20)
    }
    // Returns the last value even on timeout, so a condition that never held shows up as a failed
    // assertion.
    return value
  }

  @Test
  fun aNewDatabaseIsSeededWithTheUserAndTheAttractions() {
    assertEquals(2, db.getUserAttractions().await { it?.size == 2 }?.size)
    val user = db.getUser().await()!!
    // Opens the slg.db file directly and read-only, bypassing DbProvider, to count the seeded
    // rows: one user, and two settings rows for that user's id.
    val file = RuntimeEnvironment.getApplication().getDatabasePath("slg.db").path
    SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY).use {
      it.rawQuery("SELECT COUNT(*) FROM users", null).use { c -> c.moveToFirst(); assertEquals(1, c.getInt(0)) }
      it.rawQuery("SELECT COUNT(*) FROM settings WHERE userId = ?", arrayOf(user.userId.toString())).use { c ->
        c.moveToFirst(); assertEquals(2, c.getInt(0))
      }
    }
  }

  @Test
  fun localFavouritesAreAddedAndDeleted() {
    val premier = tournament("t1", "Premier", listOf(game("g1", "Arsenal", "Leeds")))
    // The favourite game is premier's only game, "g1", whose guest is Leeds.
    db.addFavoriteGame(ShortGameData(premier, premier.games!![0]))
    db.addFavoriteTeam(TeamShort("team7", "Ajax", null))
    db.addFavoriteTournament(premier)
    assertEquals(listOf("g1"), db.getFavoriteGameIds().await { it?.size == 1 })
    assertEquals(listOf("team7"), db.getFavoriteTeamIds().await { it?.size == 1 })
    assertEquals(listOf("t1"), db.getFavoriteTournamentIds().await { it?.size == 1 })
    assertEquals("Leeds", db.getFavoriteGameWithTeams("g1").await()!!.guestTeam.name)

    db.deleteFavoriteGame("g1")
    db.deleteFavoriteTeam("team7")
    assertEquals(emptyList<String>(), db.getFavoriteGameIds().await { it?.isEmpty() == true })
    assertEquals(emptyList<String>(), db.getFavoriteTeamIds().await { it?.isEmpty() == true })
    // Deleting a game and a team leaves the favourite tournament in place.
    assertEquals(listOf("t1"), db.getFavoriteTournamentIds().await())
  }

  @Test
  fun writesRunAgainAfterTheDatabaseIsClosedAndOpened() {
    // The same provider is closed and reopened before writing.
    db.closeDb()
    db.openDb(RuntimeEnvironment.getApplication())
    db.addFavoriteTeam(TeamShort("team7", "Ajax", null))
    assertEquals(listOf("team7"), db.getFavoriteTeamIds().await { it?.size == 1 })
  }
}
