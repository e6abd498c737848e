// Stand-in for the app's sports-data server, which can't be had here: the catalogue and its queries.
package stubs.server

import com.dorbeno.uds.network.api.GetLeaguesResponse
import com.dorbeno.uds.network.api.GetLiveGamesResponse
import com.dorbeno.uds.network.api.GetLiveTournamentsResponse
import com.dorbeno.uds.network.api.GetTeamStandingsResponse
import com.dorbeno.uds.network.api.GetTournamentOverviewResponse
import com.dorbeno.uds.network.api.GetTournamentStandingResponse
import com.dorbeno.uds.network.api.GetTournamentTeamsResponse
import com.dorbeno.uds.network.api.SearchResponse
import com.dorbeno.uds.network.domain.Category
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Manager
import com.dorbeno.uds.network.domain.Nationality
import com.dorbeno.uds.network.domain.ParticipantType
import com.dorbeno.uds.network.domain.Person
import com.dorbeno.uds.network.domain.PersonFull
import com.dorbeno.uds.network.domain.Score
import com.dorbeno.uds.network.domain.Season
import com.dorbeno.uds.network.domain.Stadium
import com.dorbeno.uds.network.domain.Stage
import com.dorbeno.uds.network.domain.StageProperties
import com.dorbeno.uds.network.domain.Standing
import com.dorbeno.uds.network.domain.StandingData
import com.dorbeno.uds.network.domain.StandingType
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.TeamFull
import com.dorbeno.uds.network.domain.TeamIndex
import com.dorbeno.uds.network.domain.TeamShort
import com.dorbeno.uds.network.domain.Tournament
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.File
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.abs

/**
 * The sports data: countries, teams with their squads, tournaments with their seasons, and games
 * placed relative to the moment the catalogue was loaded ([origin]), so that today always has
 * planned, live and finished games. Every answer is computed at the catalogue's clock [now], which
 * runs with real time and can be moved on with [advance].
 */
class Catalogue(root: JsonObject) {

    companion object {
        fun load(file: File): Catalogue = file.reader(Charsets.UTF_8).use { Catalogue(JsonParser.parseReader(it).asJsonObject) }
    }

    val origin: Long = System.currentTimeMillis() / 60_000 * 60

    private val skew = AtomicLong()

    val sport: String = root["sport"].asString

    val referees: List<String> = root["referees"].asJsonArray.map { it.asString }

    private val countries: Map<String, Category> = root["countries"].asJsonArray.map { it.asJsonArray }.associate {
        val iso = it[1].asString
        iso to Category(it[0].asString, iso, it[2].asString, "flags/${iso.lowercase()}.png")
    }

    val clubs: Map<String, Club> = root["teams"].asJsonArray.map { it.asJsonObject }.associate { it["id"].asString to club(it) }

    val competitions: Map<String, Competition> = root["tournaments"].asJsonArray.map { it.asJsonObject }.associate { o ->
        val seasons = o["seasons"].asJsonArray.map { it.asJsonObject }.map { s ->
            Season(s["id"].asString, s["name"].asString, s["stages"].asJsonArray.mapIndexed { i, name -> Stage(i + 1, name.asString, null) })
        }
        o["id"].asString to Competition(o["id"].asString, o["name"].asString, countries.getValue(o["country"].asString), o["top"]?.asInt,
            o["esport"]?.asBoolean ?: false, seasons)
    }

    val fixtures: List<Fixture> = root["games"].asJsonArray.mapIndexed { i, it -> fixture(i, it.asJsonObject) }

    private val people: Map<String, PersonFull> =
        (clubs.values.flatMap { club -> club.squad.map { it.id to it.name } } + clubs.values.map { it.coach.id to it.coach.name })
            .associate { (id, name) -> id to PersonFull(id, name) }

    val writer = MatchWriter(this)

    fun now(): Long = System.currentTimeMillis() / 1000 + skew.get()

    /** Moves the clock on, as if [minutes] had passed. */
    fun advance(minutes: Int) {
        skew.addAndGet(minutes * 60L)
    }

    fun fixture(id: String): Fixture? = fixtures.find { it.id == id }

    private fun nationality(iso: String) = countries.getValue(iso).let { Nationality(it.id, it.iso, it.name) }

    private fun club(o: JsonObject): Club {
        val id = o["id"].asString
        val tag = id.removePrefix("t-")
        val category = countries.getValue(o["country"].asString)
        val coach = o["coach"].asString
        val venue = o["venue"].asString.split("|")
        val squad = o["squad"]?.asJsonArray?.map { entry ->
            val words = entry.asString.split(" ")
            val type = when (words[1]) {
                "G" -> ParticipantType.GOALKEEPER
                "D" -> ParticipantType.DEFENDER
                "M" -> ParticipantType.MIDFIELDER
                else -> ParticipantType.FORWARD
            }
            Player("p-$tag-${words[0]}", words[0].toInt(), type, words.subList(2, words.size - 1).joinToString(" "), nationality(words.last()))
        }
        return Club(
            id, o["name"].asString, o["short"].asString, category, o["scheme"]?.asString,
            Manager("m-$tag", "managers/m-$tag.png", coach.substringBeforeLast(" "), nationality(coach.substringAfterLast(" "))),
            Stadium(venue[0], venue[1], category, venue[2].toInt()),
            squad.orEmpty()
        )
    }

    private fun fixture(index: Int, o: JsonObject): Fixture {
        val competition = competitions.getValue(o["tr"].asString)
        val host = clubs.getValue(o["h"].asString)
        val guest = clubs.getValue(o["a"].asString)
        val offset = o["at"].asLong
        // Games away from the present start on the quarter hour.
        val kickoff = (origin + offset * 60).let { if (abs(offset) >= 150) (it + 450) / 900 * 900 else it }
        val incidents = o["ev"]?.asJsonArray?.map { entry ->
            val words = entry.asString.split(" ")
            val side = if (words[2] == "H") TeamIndex.HOME else TeamIndex.AWAY
            val club = if (side == TeamIndex.HOME) host else guest
            Incident(
                words[0].substringBefore("+").toInt(), words[0].substringAfter("+", "0").toInt(), words[1], side,
                words[3].toIntOrNull()?.let { club.player(it) }, words.getOrNull(4)?.toIntOrNull()?.let { club.player(it) }
            )
        }.orEmpty()
        val stoppage = o["stop"]?.asJsonArray?.map { it.asInt }?.toIntArray() ?: intArrayOf(
            maxOf(2, incidents.filter { it.firstHalf }.maxOfOrNull { it.addt } ?: 0),
            maxOf(3, incidents.filter { !it.firstHalf }.maxOfOrNull { it.addt } ?: 0)
        )
        return Fixture(
            o["id"].asString, index, competition,
            competition.seasons.first { it.id == o["season"].asString }, o["stage"]?.asInt ?: 0, host, guest, kickoff,
            o["state"]?.asString?.let { State.valueOf(it) },
            o["score"]?.asString?.split(":")?.let { Score(it[0].toInt(), it[1].toInt()) },
            incidents,
            o["st"]?.asString?.split("|")?.map { side -> side.split(",").map { it.toInt() }.toIntArray() },
            o["pred"]?.asJsonArray?.map { it.asInt }?.toIntArray(),
            o["lz"]?.asInt, o["video"]?.asLong, stoppage
        )
    }

    private fun playsSport(sport: String) = sport.equals(this.sport, ignoreCase = true)

    private fun seasonFixtures(competition: Competition, season: Season) =
        fixtures.filter { it.competition == competition && it.season == season }

    /** The tournament with its game nearest to now, from which the app reads the e-sport flag. */
    fun headline(competition: Competition, now: Long): Tournament {
        val nearest = fixtures.filter { it.competition == competition }.minByOrNull { abs(it.kickoff - now) }
        return competition.tournament(nearest?.let { listOf(writer.brief(it, now)) })
    }

    /** Tournaments holding the given games, ordered by country when [byCountry], else top leagues first. */
    private fun group(games: List<Fixture>, now: Long, byCountry: Boolean): List<Tournament> =
        games.groupBy { it.competition }.entries
            .sortedWith(
                if (byCountry) compareBy({ it.key.category.name }, { it.key.name })
                else compareBy({ it.key.topIndex ?: Int.MAX_VALUE }, { it.key.name })
            )
            .map { (competition, list) -> competition.tournament(list.sortedBy { it.kickoff }.map { writer.brief(it, now) }) }

    fun gamesBetween(sport: String, from: Long, to: Long): List<Fixture> =
        if (playsSport(sport)) fixtures.filter { it.kickoff in from..to }.sortedBy { it.kickoff } else emptyList()

    fun tournamentsByDay(sport: String, from: Long, to: Long, byCountry: Boolean): List<Tournament> {
        val now = now()
        return group(gamesBetween(sport, from, to), now, byCountry)
    }

    fun gamesByDay(sport: String, from: Long, to: Long): List<Game> {
        val now = now()
        return gamesBetween(sport, from, to).map { writer.brief(it, now) }
    }

    private fun live(sport: String, now: Long) =
        if (playsSport(sport)) fixtures.filter { it.snapshot(now).state == State.LIVE } else emptyList()

    private fun finishedBetween(sport: String, from: Long, to: Long, now: Long) = if (playsSport(sport)) {
        fixtures.filter { it.end in from..to && it.snapshot(now).state == State.FINISHED }
    } else emptyList()

    fun liveTournaments(sport: String, fromEnd: Long, toEnd: Long, byCountry: Boolean): GetLiveTournamentsResponse {
        val now = now()
        return GetLiveTournamentsResponse(group(live(sport, now), now, byCountry), group(finishedBetween(sport, fromEnd, toEnd, now), now, byCountry))
    }

    fun liveGames(sport: String, fromEnd: Long, toEnd: Long): GetLiveGamesResponse {
        val now = now()
        return GetLiveGamesResponse((live(sport, now) + finishedBetween(sport, fromEnd, toEnd, now)).map { writer.brief(it, now) })
    }

    fun leagues(sport: String): GetLeaguesResponse {
        val now = now()
        val all = if (playsSport(sport)) competitions.values.toList() else emptyList()
        return GetLeaguesResponse(
            all.filter { it.topIndex != null }.sortedBy { it.topIndex }.map { headline(it, now) },
            all.filter { it.topIndex == null }.sortedBy { it.category.name }
                .groupBy { it.category.name.take(1).uppercase() }
                .mapValues { (_, list) -> list.map { headline(it, now) } }
        )
    }

    fun tournamentMatches(id: String): Tournament? {
        val competition = competitions[id] ?: return null
        val now = now()
        return competition.tournament(seasonFixtures(competition, competition.currentSeason).sortedBy { it.kickoff }.map { writer.brief(it, now) })
    }

    private fun clubsOf(competition: Competition, season: Season) =
        seasonFixtures(competition, season).flatMap { listOf(it.host, it.guest) }.distinct()

    fun tournamentTeams(id: String): GetTournamentTeamsResponse? {
        val competition = competitions[id] ?: return null
        return GetTournamentTeamsResponse(clubsOf(competition, competition.currentSeason).sortedBy { it.name }.map { it.short() })
    }

    fun overview(id: String): GetTournamentOverviewResponse? {
        val competition = competitions[id] ?: return null
        val now = now()
        val (future, last) = seasonFixtures(competition, competition.currentSeason).partition {
            it.snapshot(now).state.let { state -> state == State.PLANNED || state == State.POSTPONED || state == State.CANCELLED }
        }
        return GetTournamentOverviewResponse(
            competition.id, competition.name, competition.category,
            last.sortedByDescending { it.kickoff }.map { writer.brief(it, now) },
            future.sortedBy { it.kickoff }.map { writer.brief(it, now) },
            standings(competition, competition.currentSeason, now),
            competition.seasons.map { Season(it.id, it.name, null) }
        )
    }

    fun tournamentStanding(id: String, seasonId: String): GetTournamentStandingResponse? {
        val competition = competitions[id] ?: return null
        val season = competition.seasons.find { it.id == seasonId } ?: return null
        return GetTournamentStandingResponse(standings(competition, season, now()).stages)
    }

    /** The season with the standings of each stage (total, home and away), from its finished games. */
    fun standings(competition: Competition, season: Season, now: Long): Season {
        val games = seasonFixtures(competition, season)
        val stages = season.stages.orEmpty().mapIndexed { i, stage ->
            val stageGames = games.filter { it.stage == i }
            val clubs = stageGames.flatMap { listOf(it.host, it.guest) }.distinct()
            val results = stageGames.mapNotNull { f -> f.snapshot(now).takeIf { it.state == State.FINISHED }?.score?.let { f to it } }
            Stage(stage.sort, stage.name, StageProperties(listOf(
                Standing(StandingType.TOTAL, table(clubs, results) { _, _ -> true }),
                Standing(StandingType.HOST, table(clubs, results) { f, club -> f.host == club }),
                Standing(StandingType.GUEST, table(clubs, results) { f, club -> f.guest == club })
            )))
        }
        return Season(season.id, season.name, stages)
    }

    private fun table(clubs: List<Club>, results: List<Pair<Fixture, Score>>, counts: (Fixture, Club) -> Boolean): List<StandingData> {
        class Row(val club: Club, val played: Int, val scored: Int, val missed: Int, val points: Int)
        val rows = clubs.map { club ->
            val games = results.filter { (f, _) -> f.involves(club) && counts(f, club) }.map { (f, score) ->
                if (f.host == club) score.host to score.guest else score.guest to score.host
            }
            Row(club, games.size, games.sumOf { it.first }, games.sumOf { it.second },
                games.map { (mine, theirs) -> if (mine > theirs) 3 else if (mine == theirs) 1 else 0 }.sum())
        }.sortedWith(compareBy({ -it.points }, { it.missed - it.scored }, { -it.scored }, { it.club.name }))
        return rows.mapIndexed { i, row ->
            StandingData(row.club.short(), i + 1, i + 1, row.played, row.scored, row.missed, row.scored - row.missed, row.points)
        }
    }

    private fun competitionsOf(club: Club) = fixtures.filter { it.involves(club) }.map { it.competition }.distinct()

    fun team(id: String, limit: Int?): TeamFull? {
        val club = clubs[id] ?: return null
        val now = now()
        val games = fixtures.filter { it.involves(club) }.sortedBy { abs(it.kickoff - now) }.take(limit ?: Int.MAX_VALUE)
            .groupBy { it.snapshot(now).state }
        fun of(vararg states: State) = states.flatMap { games[it].orEmpty() }
        return TeamFull(
            club.id, club.name, club.image, club.category, club.coach, club.venue,
            competitionsOf(club).map { headline(it, now) },
            of(State.FINISHED).sortedByDescending { it.kickoff }.map { writer.brief(it, now) },
            of(State.LIVE).map { writer.brief(it, now) },
            of(State.PLANNED, State.POSTPONED, State.CANCELLED).sortedBy { it.kickoff }.map { writer.brief(it, now) },
            of(State.RESULTS_ONLY).map { writer.brief(it, now) },
            club.squad.map { writer.participant(it) }
        )
    }

    fun teamStandings(id: String): GetTeamStandingsResponse? {
        val club = clubs[id] ?: return null
        val now = now()
        return GetTeamStandingsResponse(competitionsOf(club).map { competition ->
            val season = fixtures.filter { it.involves(club) && it.competition == competition }.maxByOrNull { it.kickoff }!!.season
            competition.tournament(seasons = listOf(standings(competition, season, now)))
        })
    }

    fun player(id: String): PersonFull? = people[id]

    fun search(query: String): SearchResponse {
        val text = query.trim()
        if (text.isEmpty()) return SearchResponse(emptyList(), 0, emptyList(), 0)
        val now = now()
        val teams = clubs.values.filter { it.name.contains(text, true) || it.shortName.contains(text, true) }.map { club ->
            TeamFull(club.id, club.name, club.image, club.category, club.coach, club.venue,
                competitionsOf(club).map { headline(it, now) }, null, null, emptyList(), emptyList(), null)
        }
        val tournaments = competitions.values.filter { it.name.contains(text, true) || it.category.name.contains(text, true) }
            .map { headline(it, now) }
        return SearchResponse(teams, teams.size, tournaments, tournaments.size)
    }

    fun favoriteGames(ids: List<String>): List<Game> {
        val now = now()
        return ids.mapNotNull { fixture(it) }.map { writer.brief(it, now) }
    }

    fun favoriteTeams(ids: List<String>): List<TeamShort> = ids.mapNotNull { clubs[it] }.map { it.short() }

    fun favoriteTournaments(ids: List<String>): List<Tournament> {
        val now = now()
        return ids.mapNotNull { competitions[it] }.map { headline(it, now) }
    }

    fun favoritePersons(ids: List<String>): List<Person> = ids.mapNotNull { people[it] }.map { Person(it.id, it.name) }

    /** The "live zone" page of a game: a small page that follows the match. */
    fun liveZone(id: Int): String? {
        val fixture = fixtures.find { it.liveZone == id } ?: return null
        val snapshot = fixture.snapshot(now())
        val score = snapshot.score?.let { "${it.host} - ${it.guest}" } ?: "-"
        val clock = snapshot.minute?.let { "$it'" + (snapshot.stoppageTime?.let { added -> " +${added.take(2).toInt()}" } ?: "") }
            ?: snapshot.status.name.replace('_', ' ').lowercase()
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"30\">" +
            "<title>${fixture.host.name} - ${fixture.guest.name}</title></head>" +
            "<body style=\"font-family:sans-serif;text-align:center\"><p>${fixture.host.name} - ${fixture.guest.name}</p>" +
            "<h1>$score</h1><p>$clock</p></body></html>"
    }
}
