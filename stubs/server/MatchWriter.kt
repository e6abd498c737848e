// Stand-in for the app's sports-data server, which can't be had here: games as the app reads them.
package stubs.server

import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Guest
import com.dorbeno.uds.network.domain.H2h
import com.dorbeno.uds.network.domain.Host
import com.dorbeno.uds.network.domain.Lineup
import com.dorbeno.uds.network.domain.LineupData
import com.dorbeno.uds.network.domain.MakeBet
import com.dorbeno.uds.network.domain.Odd
import com.dorbeno.uds.network.domain.OddType
import com.dorbeno.uds.network.domain.Part
import com.dorbeno.uds.network.domain.Participant
import com.dorbeno.uds.network.domain.Period
import com.dorbeno.uds.network.domain.Person
import com.dorbeno.uds.network.domain.PlayerIn
import com.dorbeno.uds.network.domain.PlayerOut
import com.dorbeno.uds.network.domain.Prediction
import com.dorbeno.uds.network.domain.PredictionType
import com.dorbeno.uds.network.domain.Properties
import com.dorbeno.uds.network.domain.Referee
import com.dorbeno.uds.network.domain.Score
import com.dorbeno.uds.network.domain.Season
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Statistic
import com.dorbeno.uds.network.domain.Substitute
import com.dorbeno.uds.network.domain.TeamIndex
import com.dorbeno.uds.network.domain.Timeline
import com.google.gson.JsonObject

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Writes a fixture as the app's Game at a given time: [brief] for lists and the live feed of all
 * matches, [full] for the game screen and the feed of one match.
 */
class MatchWriter(private val catalogue: Catalogue) {

    private fun properties(
        host: Host,
        guest: Guest,
        score: Score?,
        statistic: List<Statistic>? = null,
        periods: List<Period>? = null,
        startAt: Long? = null
    ) = Properties(
        timelines = null, makeBet = null, stats = null, statistic = statistic, guest = guest, host = host, score = score,
        h2h = null, lineups = null, periods = periods, referee = null, shirtNumber = null, hasStandings = null,
        predictions = null, odds = null, startAt = startAt
    )

    private fun host(club: Club, games: List<Game>? = null) = Host(club.id, club.name, club.shortName, club.image, games)

    private fun guest(club: Club, games: List<Game>? = null) = Guest(club.id, club.name, club.shortName, club.image, games)

    fun brief(f: Fixture, now: Long): Game {
        val s = f.snapshot(now)
        return Game(
            id = f.id, date = f.kickoff, state = s.state, status = s.status, minute = s.minute, stoppageTime = s.stoppageTime,
            videoId = f.videoId,
            properties = properties(host(f.host), guest(f.guest), s.score, statistics(f, s), periods(f, s), f.kickoff),
            tournament = f.competition.tournament(), category = f.competition.category, liveZone = f.liveZone, matchFacts = null,
            stadium = null, season = null, esport = f.competition.esport, geo = null
        )
    }

    fun full(f: Fixture, now: Long): Game {
        val s = f.snapshot(now)
        val brief = brief(f, now)
        val h2h = meetings(f, now)
        val season = catalogue.standings(f.competition, f.season, now)
        return brief.copy(
            properties = brief.properties!!.copy(
                timelines = timelines(s),
                makeBet = if (s.state == State.PLANNED || s.state == State.LIVE) makeBet(f) else null,
                stats = brief.properties!!.statistic,
                guest = guest(f.guest, form(f.guest, f, now)),
                host = host(f.host, form(f.host, f, now)),
                h2h = h2h.map { H2h(it.id, it.tournament!!, it.properties!!, it.state, it.date) },
                lineups = lineups(f, now),
                referee = Referee(catalogue.referees[f.index % catalogue.referees.size]),
                hasStandings = season.stages?.getOrNull(f.stage) != null,
                predictions = f.prediction?.let { p ->
                    listOf(PredictionType.HOST to "1", PredictionType.DRAW to "X", PredictionType.GUEST to "2")
                        .mapIndexed { i, (type, name) -> Prediction(type, name, p[i].toDouble()) }
                },
                odds = odds(f, s)
            ),
            matchFacts = facts(f, h2h, season, now),
            stadium = f.host.venue,
            season = season
        )
    }

    /** The last five games each team finished before this one. */
    private fun form(club: Club, f: Fixture, now: Long) = finished(now) { it.involves(club) && it.kickoff < f.kickoff }.take(5)

    private fun meetings(f: Fixture, now: Long) = finished(now) { it.involves(f.host) && it.involves(f.guest) && it.kickoff < f.kickoff }

    private fun finished(now: Long, filter: (Fixture) -> Boolean) =
        catalogue.fixtures.filter { filter(it) && it.snapshot(now).state == State.FINISHED }.sortedByDescending { it.kickoff }
            .map { brief(it, now) }

    private fun periods(f: Fixture, s: Snapshot): List<Period>? {
        if (s.state != State.LIVE && s.state != State.FINISHED || f.result != null) return null
        fun goals(events: List<Incident>) = Score(events.count { it.scoringSide == TeamIndex.HOME }, events.count { it.scoringSide == TeamIndex.AWAY })
        val first = Period(Part.FIRST_HALF, null, goals(s.incidents.filter { it.firstHalf }))
        if (s.position < 146) return listOf(first)
        return listOf(first, Period(Part.SECOND_HALF, null, goals(s.incidents.filter { !it.firstHalf })))
    }

    private fun timelines(s: Snapshot): List<Timeline>? {
        if (s.incidents.isEmpty()) return null
        var host = 0
        var guest = 0
        return s.incidents.map { event ->
            when (event.scoringSide) {
                TeamIndex.HOME -> host++
                TeamIndex.AWAY -> guest++
                null -> Unit
            }
            val score = Score(host, guest)
            val substitution = event.kind == "SUBSTITUTION"
            Timeline(
                t = event.t, addt = event.addt, teamIndex = event.side,
                person = Person(event.player?.id, event.player?.name),
                assist = if (substitution) Person(null, null) else Person(event.other?.id, event.other?.name),
                playerIn = if (substitution) PlayerIn(event.player?.id, event.player?.name) else PlayerIn(null, null),
                playerOut = if (substitution) PlayerOut(event.other?.id, event.other?.name) else PlayerOut(null, null),
                penaltiesScore = if (event.kind == "PENALTY_GOAL") score else null,
                period = Period(if (event.firstHalf) Part.FIRST_HALF else Part.SECOND_HALF, null, score),
                type = event.kind
            )
        }
    }

    /**
     * Both sides' statistics so far: the counts of the script grow with the match clock, the cards,
     * penalties and substitutions are those of the events shown.
     */
    private fun statistics(f: Fixture, s: Snapshot): List<Statistic>? {
        val rows = f.stats ?: return null
        if (s.state != State.LIVE && s.state != State.FINISHED) return null
        return listOf(TeamIndex.HOME, TeamIndex.AWAY).mapIndexed { i, side ->
            val row = rows[i]
            fun part(n: Int) = (row[n] * s.progress).roundToInt()
            fun count(vararg kinds: String) = s.incidents.count { it.side == side && it.kind in kinds }
            Statistic(
                ballPossession = row[0], attacks = part(1), dangerousAttacks = part(2),
                shotsOnGoal = max(part(3), s.incidents.count { it.side == side && it.scoringSide == side }),
                shotsOffGoal = part(4), blockedShots = part(5), freeKicks = part(6), penalty = count("PENALTY_GOAL", "PENALTY_MISSED"),
                cornerKicks = part(7), goalkeeperSaves = part(8), fouls = part(9), redCards = count("RED_CARD", "YELLOW_RED_CARD"),
                yellowCards = count("YELLOW_CARD", "YELLOW_RED_CARD"), substitution = count("SUBSTITUTION"), throwIns = part(10),
                offsides = part(11), injuries = null
            )
        }
    }

    /**
     * Pre-match odds follow the predictions with a 6% margin; live odds move toward the current result
     * as the match runs.
     */
    private fun odds(f: Fixture, s: Snapshot): List<Odd>? {
        val chances = f.prediction?.map { it / 100.0 } ?: return null
        fun price(p: Double) = (max(1.01, 1 / (p * 1.06)) * 100).roundToInt() / 100.0
        val live = s.score?.takeIf { s.state == State.LIVE }?.let { score ->
            val lead = (score.host - score.guest).let { if (it > 0) 0 else if (it < 0) 2 else 1 }
            val weight = min(0.95, s.progress * (0.4 + 0.3 * abs(score.host - score.guest)))
            chances.mapIndexed { i, p -> price(if (i == lead) p + (1 - p) * weight else p * (1 - weight)) }
        }
        return listOf(OddType.HOST to "1", OddType.DRAW to "X", OddType.GUEST to "2")
            .mapIndexed { i, (type, name) -> Odd(type, name, live?.get(i), price(chances[i])) }
    }

    /** MakeBet holds a bookmaker (BetSourceType) that has no constants yet, so it is left out. */
    private fun makeBet(f: Fixture): MakeBet = Wire.reader.fromJson(JsonObject().apply {
        addProperty("predictionsLink", "https://bookmaker.example/football/${f.id}/predictions")
        addProperty("oddsLink", "https://bookmaker.example/football/${f.id}/odds")
        addProperty("isShow", true)
    }, MakeBet::class.java)

    /** Line-ups are announced an hour before kick-off. */
    private fun lineups(f: Fixture, now: Long): List<LineupData>? {
        if (now < f.kickoff - 3600 || f.fixedState != null || f.host.squad.isEmpty()) return null
        return listOf(TeamIndex.HOME, TeamIndex.AWAY).map { side ->
            val club = f.club(side)
            val (starters, bench) = club.squad.partition { it.shirt <= 11 }
            LineupData(
                club.scheme, bench.map { Substitute(it.name, it.image, it.shirt) }, side,
                starters.map { Lineup(it.name, it.image, it.shirt) }
            )
        }
    }

    /** A squad member; Participant carries the shirt number in a Properties that holds nothing else. */
    fun participant(player: Player) = Participant(
        player.type, player.name, player.image, player.nationality,
        Wire.reader.fromJson(JsonObject().apply { addProperty("shirtNumber", player.shirt) }, Properties::class.java)
    )

    private fun facts(f: Fixture, h2h: List<Game>, season: Season, now: Long): List<String> {
        val facts = mutableListOf<String>()
        for (club in listOf(f.host, f.guest)) {
            val games = form(club, f, now)
            if (games.isEmpty()) continue
            val (goalsFor, goalsAgainst) = games.map { goals(it, club.id) }.unzip()
            val won = goalsFor.indices.count { goalsFor[it] > goalsAgainst[it] }
            val drawn = goalsFor.indices.count { goalsFor[it] == goalsAgainst[it] }
            facts += "${club.name} have won $won, drawn $drawn and lost ${games.size - won - drawn} of their last ${games.size} games."
            facts += "${club.name} have scored ${goalsFor.sum()} and conceded ${goalsAgainst.sum()} goals in their last ${games.size} games."
        }
        if (h2h.isNotEmpty()) {
            val results = h2h.map { goals(it, f.host.id) }
            facts += "${f.host.name} and ${f.guest.name} have met ${times(h2h.size, "time")} before: " +
                "${times(results.count { it.first > it.second }, "win")} for ${f.host.name}, ${times(results.count { it.first == it.second }, "draw")} " +
                "and ${times(results.count { it.first < it.second }, "win")} for ${f.guest.name}."
        }
        val table = season.stages?.getOrNull(f.stage)?.properties?.standings?.firstOrNull()?.standingData.orEmpty()
        for (club in listOf(f.host, f.guest)) {
            val row = table.find { it.team.id == club.id }?.takeIf { it.matchesCount > 0 } ?: continue
            facts += "${club.name} are ${ordinal(row.position)} in the ${f.competition.name} table with ${times(row.points, "point")}."
        }
        return facts
    }

    private fun goals(game: Game, clubId: String): Pair<Int, Int> {
        val properties = game.properties!!
        val score = properties.score!!
        return if (properties.host.id == clubId) score.host to score.guest else score.guest to score.host
    }

    private fun times(n: Int, word: String) = if (n == 1) "1 $word" else "$n ${word}s"

    private fun ordinal(n: Int) = "$n" + when {
        n % 100 in 11..13 -> "th"
        n % 10 == 1 -> "st"
        n % 10 == 2 -> "nd"
        n % 10 == 3 -> "rd"
        else -> "th"
    }
}
