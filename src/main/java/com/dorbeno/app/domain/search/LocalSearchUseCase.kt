/*
 * Searches an in-memory tournament list for a query and builds expandable groups for display: a
 * fixed header, then tournaments whose names match, then tournaments holding games whose host or
 * guest names match. invoke copies the input into a candidate list that addTournaments and then
 * addGames share, so tournaments claimed by name are removed before game matching. Matching
 * ignores case by lowercasing both sides with the default locale.
 */
package com.dorbeno.app.domain.search

import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.R
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.search.SearchHeaderGroupItem
import com.dorbeno.app.common.entity.search.SearchResult
import com.dorbeno.app.common.entity.search.SearchType
import com.dorbeno.app.extension.toGameItem
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.Tournament
import java.util.Locale

abstract class LocalSearchUseCase {

    operator fun invoke(rawTournaments: List<Tournament>?, query: String): SearchResult {
        // A null list yields a GAMES result built without groups, the same as a search with no
        // matches.
        if (rawTournaments == null) return SearchResult(SearchType.GAMES)

        // The copy keeps the removals below from touching the caller's list.
        val candidates = rawTournaments.toMutableList()
        val groups = arrayListOf<ExpandableGroup<*>>()
        // Lowercased once here; start, end and contain lowercase only the name side and rely on
        // this.
        val name = query.toLowerCase(Locale.getDefault())

        groups.add(SearchHeaderGroupItem(R.string.search_today_games))
        // Tournament matches must run first. They remove matched tournaments from candidates, so no
        // tournament appears both as a name match and as a game match.
        addTournaments(groups, candidates, name)
        addGames(groups, candidates, name)
        // A size of 1 means only the header was added, so nothing matched and the header is
        // dropped too.
        return if (groups.size != 1) {
            SearchResult(SearchType.GAMES, groups)
        } else {
            SearchResult(SearchType.GAMES)
        }
    }

    private fun addGames(
        groups: ArrayList<ExpandableGroup<*>>,
        candidates: MutableList<Tournament>,
        name: String
    ) {
        candidates.removeAll { containsTournamentName(it, name) }
        // Flattens the games of tournaments left after name matching and sets each game's
        // tournament to its parent, changing the Game objects in place; a null games list adds
        // nothing.
        val candidateGames = candidates.flatMap { tournament ->
            tournament.games?.map { it.apply { this.tournament = tournament } }.orEmpty()
        }.toMutableList()
        // Matches are ranked: host name before guest name, prefix before suffix before substring
        val games = mutableListOf<Game>()
        // Each tier takes its matches and removes them, so a game lands only in its first matching
        // tier. For query "ar", host "Arsenal" ranks as a prefix match, host "Qatar" as a suffix
        // match, and a game matched only by guest "Barcelona" comes after both. Games matching no
        // tier are dropped.
        games.addAll(candidateGames.filter { startsWithHostName(it, name) })
        candidateGames.removeAll { startsWithHostName(it, name) }
        games.addAll(candidateGames.filter { endsWithHostName(it, name) })
        candidateGames.removeAll { endsWithHostName(it, name) }
        games.addAll(candidateGames.filter { containsHostName(it, name) })
        candidateGames.removeAll { containsHostName(it, name) }
        games.addAll(candidateGames.filter { startsWithGuestName(it, name) })
        candidateGames.removeAll { startsWithGuestName(it, name) }
        games.addAll(candidateGames.filter { endsWithGuestName(it, name) })
        candidateGames.removeAll { endsWithGuestName(it, name) }
        games.addAll(candidateGames.filter { containsGuestName(it, name) })
        candidateGames.removeAll { containsGuestName(it, name) }

        // distinctBy keeps each tournament's first, best-ranked game, so groups follow the rank of
        // their best game; a null tournament is skipped.
        games.distinctBy { it.tournament?.id }.map { it.tournament }
            .forEach { tournament ->
                tournament ?: return@forEach
                // eSport comes from the tournament's first matched game, and items hold only its
                // matched games in rank order, not all of its games.
                groups.add(
                    GamesTournamentGroupItem(
                        id = tournament.id,
                        category = tournament.category,
                        eSport = games.first { it.tournament?.id == tournament.id }.esport,
                        title = tournament.name,
                        items = games.filter { it.tournament?.id == tournament.id }.map {
                            it.toGameItem(it.tournament)
                        }
                    )
                )
            }
    }

    private fun addTournaments(
        groups: ArrayList<ExpandableGroup<*>>,
        candidates: MutableList<Tournament>,
        name: String
    ) {
        // Same tiering as addGames: prefix, then suffix, then substring of the tournament name,
        // each removed from candidates once taken.
        val tournaments = mutableListOf<Tournament>()
        tournaments.addAll(candidates.filter { startsWithTournamentName(it, name) })
        candidates.removeAll { startsWithTournamentName(it, name) }
        tournaments.addAll(candidates.filter { endsWithTournamentName(it, name) })
        candidates.removeAll { endsWithTournamentName(it, name) }
        tournaments.addAll(candidates.filter { containsTournamentName(it, name) })
        candidates.removeAll { containsTournamentName(it, name) }

        // A name-matched tournament shows all its games unfiltered; eSport comes from its first
        // game and is null when it has none.
        tournaments.forEach { tournament ->
            groups.add(
                GamesTournamentGroupItem(
                    id = tournament.id,
                    category = tournament.category,
                    eSport = tournament.games?.firstOrNull()?.esport,
                    title = tournament.name,
                    items = tournament.games?.map { it.toGameItem(tournament) }
                )
            )
        }
    }

    private fun startsWithTournamentName(tournament: Tournament, name: String): Boolean {
        return start(tournament.name, name)
    }

    private fun endsWithTournamentName(tournament: Tournament, name: String): Boolean {
        return end(tournament.name, name)
    }

    private fun containsTournamentName(tournament: Tournament, name: String): Boolean {
        return contain(tournament.name, name)
    }

    private fun startsWithHostName(game: Game, name: String): Boolean {
        // A game with no properties, host or host name never matches.
        return start(game.properties?.host?.name ?: return false, name)
    }

    private fun startsWithGuestName(game: Game, name: String): Boolean {
        return start(game.properties?.guest?.name ?: return false, name)
    }

    private fun endsWithHostName(game: Game, name: String): Boolean {
        return end(game.properties?.host?.name ?: return false, name)
    }

    private fun endsWithGuestName(game: Game, name: String): Boolean {
        return end(game.properties?.guest?.name ?: return false, name)
    }

    private fun containsHostName(game: Game, name: String): Boolean {
        return contain(game.properties?.host?.name ?: return false, name)
    }

    private fun containsGuestName(game: Game, name: String): Boolean {
        return contain(game.properties?.guest?.name ?: return false, name)
    }

    private fun start(name: String, compareWith: String): Boolean {
        return name.toLowerCase(Locale.getDefault()).startsWith(compareWith)
    }

    private fun end(name: String, compareWith: String): Boolean {
        return name.toLowerCase(Locale.getDefault()).endsWith(compareWith)
    }

    private fun contain(name: String, compareWith: String): Boolean {
        return name.toLowerCase(Locale.getDefault()).contains(compareWith)
    }
}
