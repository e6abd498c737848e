/*
 * Checks the list use cases against tournaments built by Fixtures: day groups, live groups,
 * leagues, local search, and team or face-to-face histories. Each assertion fixes an order, a
 * filter or a grouping that the list screens show.
 */
package com.dorbeno.app.domain

import score777.slg.com.score777.AppTest
import com.dorbeno.app.common.entity.GameAdvChildItem
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.leagues.LeagueGroupItem
import com.dorbeno.app.common.entity.search.SearchType
import com.dorbeno.app.domain.Fixtures.game
import com.dorbeno.app.domain.Fixtures.parse
import com.dorbeno.app.domain.Fixtures.tournament
import com.dorbeno.app.domain.games.FilterGameDetailsFaceToFaceUseCase
import com.dorbeno.app.domain.leagues.FilterLeaguesUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsAllGamesUseCase
import com.dorbeno.app.domain.team.FilterTeamDetailsLastGamesUseCase
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull
import com.google.gson.Gson
import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import score777.slg.com.score777.domain.lives.FilterLiveTournamentsUseCase
import score777.slg.com.score777.domain.search.LocalSearchUseCaseImpl
import score777.slg.com.score777.domain.tournaments.FilterTournamentsByDayUseCase
import score777.slg.com.score777.entity.GamesListFilterType

/** The rules the list screens rest on: day and live groups, leagues, local search. */
class ListRulesTest : AppTest() {

  /**
   * The games are out of date order: game "2" has date 2000 and game "1" the default 1000.
   */
  private val premier = tournament("t1", "Premier", listOf(game("2", "Arsenal", "Leeds", date = 2000), game("1", "Ajax", "Zenit")))
  private val cyber = tournament("t2", "Cyber Cup", listOf(game("3", "Bots", "Droids")), esport = true)
  private val nameless = tournament("t3", null, listOf(game("4", "A", "B")))

  @Test
  fun dayGroupsFilterBySportDropUnnamedAndSortGamesByDate() {
    // With the default filter, only named tournaments that are not esports remain, so cyber and
    // nameless drop out.
    val football = FilterTournamentsByDayUseCase()(listOf(premier, cyber, nameless))
    assertEquals(listOf("Premier"), football.map { it.title })
    // Games are sorted by date ascending: "1" at 1000 comes before "2" at 2000.
    assertEquals(listOf("1", "2"), football[0].items!!.map { (it as GameChildItem).game.id })

    val esports = FilterTournamentsByDayUseCase()(listOf(premier, cyber), GamesListFilterType.ESPORTS)
    assertEquals(listOf("Cyber Cup"), esports.map { it.title })
    // A null list gives an empty result.
    assertTrue(FilterTournamentsByDayUseCase()(null).isEmpty())
  }

  @Test
  fun adRowsFollowTheTenthAndThirtiethGame() {
    // Twelve tournaments of three games each, 36 games in all. Cup t holds games 3t−2 to 3t.
    val big = (1..12).map { t -> tournament("t$t", "Cup $t", (1..3).map { game("$t-$it", "H$t$it", "G$t$it") }) }
    val groups = FilterTournamentsByDayUseCase()(big)
    val withAds = groups.filter { g -> g.items!!.any { it is GameAdvChildItem } }.map { it.title }
    // The tenth game is the first game of Cup 4 (games 10 to 12). The thirtieth is the last game
    // of Cup 10 (games 28 to 30). Only those two groups carry an ad row.
    assertEquals(listOf("Cup 4", "Cup 10"), withAds)
  }

  @Test
  fun liveGroupsJoinLiveAndJustFinishedTournaments() {
    val response = GetLiveTournamentsResponse(listOf(premier), listOf(cyber, tournament("t4", "FA Cup", listOf(game("5", "X", "Y")))))
    // Live tournaments come before just-finished ones. Esport tournaments appear only under the
    // ESPORTS filter.
    assertEquals(listOf("Premier", "FA Cup"), FilterLiveTournamentsUseCase()(response).map { it.title })
    assertEquals(listOf("Cyber Cup"), FilterLiveTournamentsUseCase()(response, GamesListFilterType.ESPORTS).map { it.title })
  }

  @Test
  fun leaguesShowTopOnesFirstThenOthersByCountry() {
    // The top list is given in reverse topIndex order.
    val response = GetLeaguesResponse(
      top = listOf(tournament("b", "Second", listOf(game("1", "A", "B")), topIndex = 2),
        tournament("a", "First", listOf(game("2", "C", "D")), topIndex = 1)),
      others = mapOf("E" to listOf(tournament("c", "League One", listOf(game("3", "E", "F"))),
        tournament("d", "League Two", listOf(game("4", "G", "H")))),
        "S" to listOf(tournament("e", "Liga", listOf(game("5", "I", "J")), category = "Spain")))
    )
    val items = FilterLeaguesUseCase()(response)
    assertEquals(listOf(HeaderGroupItem::class, LeagueGroupItem::class, LeagueGroupItem::class, HeaderGroupItem::class,
      LeagueGroupItem::class, LeagueGroupItem::class), items.map { it::class })
    // Top leagues are ordered by topIndex, First (1) before Second (2). The other groups are
    // titled by their category name, not by the map key "E" or "S".
    assertEquals(listOf("First", "Second", "England", "Spain"), items.filterIsInstance<LeagueGroupItem>().map { it.title })
    // Items[4] is the England group, which holds both of its leagues.
    assertEquals(2, (items[4] as LeagueGroupItem).items!!.size)
  }

  @Test
  fun localSearchRanksTournamentsThenGamesByName() {
    val cupWorld = tournament("w", "World Cup", listOf(game("6", "Brazil", "Chile")))
    val cupOne = tournament("c", "Cup One", listOf(game("7", "Peru", "Cuppers")))
    // The upper-case query matches regardless of case. The result opens with one header row, hence
    // drop(1). Cup One is expected first, although World Cup comes before it in the input.
    val result = LocalSearchUseCaseImpl()(listOf(premier, cupWorld, cupOne, cyber), "CUP")
    assertEquals(SearchType.GAMES, result.searchType)
    assertEquals(listOf("Cup One", "World Cup", "Cyber Cup"), result.items.drop(1).map { it.title })

    val byTeam = LocalSearchUseCaseImpl()(listOf(premier, cupWorld), "le")
    // Premier's group keeps only the games where a team name contains "le": game "2", Arsenal
    // against Leeds.
    val group = byTeam.items[1] as GamesTournamentGroupItem
    assertEquals("Premier", group.title)
    assertEquals(listOf("2"), group.items!!.map { (it as GameChildItem).game.id })
    // With no match, not even the header row is added.
    assertTrue(LocalSearchUseCaseImpl()(listOf(premier), "zzz").items.isEmpty())
  }

  @Test
  fun tournamentsWithAnEmptyGameListAreStillListed() {
    val empty = tournament("t5", "Empty Cup", emptyList())
    // A tournament without games is kept by each use case below.
    assertEquals(listOf("Empty Cup"), FilterTournamentsByDayUseCase()(listOf(empty)).map { it.title })
    val live = GetLiveTournamentsResponse(listOf(premier, empty), null)
    assertEquals(listOf("Premier", "Empty Cup"), FilterLiveTournamentsUseCase()(live).map { it.title })
    // The empty tournament is both a top league and the only league in England, giving the titles
    // Empty Cup and England.
    val leagues = FilterLeaguesUseCase()(GetLeaguesResponse(top = listOf(empty), others = mapOf("E" to listOf(empty))))
    assertEquals(listOf("Empty Cup", "England"), leagues.filterIsInstance<LeagueGroupItem>().map { it.title })
    assertEquals(listOf("Empty Cup"), LocalSearchUseCaseImpl()(listOf(empty), "empty").items.drop(1).map { it.title })
    assertEquals(listOf("Empty Cup"), FilterTeamDetailsAllGamesUseCase()(listOf(empty)).value!!.map { it.name })
  }

  @Test
  fun aTeamsGamesWithoutATournamentFormOneUnnamedGroup() {
    // The finished games are game "9", which has no tournament field.
    val history = Gson().toJson(listOf(game("9", "Ajax", "Zenit")))
    val team = parse("{'id':'h1','finishedGames':$history}", TeamFull::class.java)
    // Games without a tournament are gathered into one group titled with an empty string.
    assertEquals(listOf(""), FilterTeamDetailsLastGamesUseCase()(5, team).value!!.tournaments.map { it.title })
    val match = parse("{'id':'1','date':1,'state':'PLANNED','properties':{'host':{'id':'h1','name':'Ajax'," +
      "'finishedGames':$history},'guest':{'id':'g1','name':'Zenit'}}}", Game::class.java)
    // The same holds for the host team's history inside a face-to-face.
    assertEquals(listOf(""), FilterGameDetailsFaceToFaceUseCase()(match, 5).value!!.hostTournaments.tournaments.map { it.title })
  }
}
