/*
 * Shows a list of expandable groups of mixed kinds, such as tournaments, games, lineups, search
 * results, leagues and main events, and keeps the game rows current from live match events. Each
 * group and child class is mapped to the view holder that draws it, and several holders share the
 * adapter's favorite id sets and click listeners. Callers first pass the groups to
 * prepareMainDataSource, which indexes tournament groups and their children by id and then hands
 * the groups to the base adapter. liveMatchesUpdate finds games through that index, merges event
 * values into them and posts a refresh. The favorite update methods refill their sets in place and
 * redraw every row.
 */
package score777.slg.com.score777.ui.common

import android.os.Handler
import android.os.Parcelable

import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.android.core.ui.adapter.expandable.ViewHolderRegister
import com.dorbeno.app.common.entity.GameAdvChildItem
import com.dorbeno.app.common.entity.GameChildItem
import com.dorbeno.app.common.entity.GamesTournamentGroupItem
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.LineupGroupItem
import com.dorbeno.app.common.entity.OnTournamentClickListener
import com.dorbeno.app.common.entity.TournamentGroupItem
import com.dorbeno.app.common.entity.gamedetails.LineupChildItem
import com.dorbeno.app.common.entity.gamedetails.MainEventChildItem
import com.dorbeno.app.common.entity.gamedetails.MainEventGroupItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceCommonGameChildItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceGameChildItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceTournamentGroupItem
import com.dorbeno.app.common.entity.leagues.LeagueChildItem
import com.dorbeno.app.common.entity.leagues.LeagueGroupItem
import com.dorbeno.app.common.entity.live.LiveMatchEvent
import com.dorbeno.app.common.entity.search.SearchHeaderGroupItem
import com.dorbeno.app.common.entity.search.SearchTeamChildItem
import com.dorbeno.app.common.entity.search.SearchTournamentChildItem
import com.dorbeno.app.common.entity.teamdetails.SquadChildItem
import com.dorbeno.app.common.entity.teamdetails.TeamGameChildItem
import com.dorbeno.app.extension.checkForUpdate
import com.dorbeno.app.extension.now
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Status

import java.util.UUID

import score777.slg.com.score777.ui.allgames.OnClockTickListener
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.favorites.teams.OnFavoriteTeamClickListener
import score777.slg.com.score777.ui.favorites.tournaments.OnFavoriteTournamentClickListener
import score777.slg.com.score777.ui.search.SearchTeamChildItemViewHolder
import score777.slg.com.score777.ui.search.SearchTournamentChildItemViewHolder
import score777.slg.com.score777.ui.adv.GameAdvViewHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.f2f.FaceToFaceViewHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.f2f.FaceToFaceTournamentGroupItemViewHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.GameDetailsLineupsViewHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.MainEventChildItemViewHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.MainEventGroupItemViewHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.LineupGroupItemViewHolder
import score777.slg.com.score777.ui.search.SearchHeaderGroupItemViewHolder
import score777.slg.com.score777.ui.leagues.LeaguesChildItemViewHolder
import score777.slg.com.score777.ui.leagues.LeaguesGroupItemViewHolder
import score777.slg.com.score777.ui.teamdetails.TeamGameViewHolder
import score777.slg.com.score777.ui.teamdetails.TeamDetailsSquadViewHolder

/**
 * The base adapter starts with no groups and receives onScrollToPosition. Every listener defaults
 * to null and is passed only to the view holders that take it.
 */
class MultiTypesExpandableAdapter(
    val onFavoriteGameClickListener: OnFavoriteGameClickListener? = null,
    val onFavoriteTeamClickListener: OnFavoriteTeamClickListener? = null,
    val onFavoriteTournamentClickListener: OnFavoriteTournamentClickListener? = null,
    val onClockTickListener: OnClockTickListener? = null,
    val onTournamentClickListener: OnTournamentClickListener? = null,
    onScrollToPosition: (Int) -> Unit = {}
) : MultiTypeExpandableAdapter<ExpandableChildMarker>(emptyList(), onScrollToPosition) {

    // Handler() with no arguments binds to the looper of the thread that builds the adapter, so
    // the refreshes posted from liveMatchesUpdate run on that thread.
    private val handler = Handler()
    // Keys are group ids and game ids in insertion order; the values are the items that
    // liveMatchesUpdate updates.
    private val bufferMapping = linkedMapOf<String, Any>()

    // Each group class has exactly one factory. Among the groups, only the tournament holder is
    // given a listener, onTournamentClickListener.
    override val groupViewRegisters: List<ViewHolderRegister<BaseGroupViewHolder, ExpandableGroup<*>>> =
        listOf(
            ViewHolderRegister(HeaderGroupItem::class.java, ::HeaderGroupItemViewHolder),
            ViewHolderRegister(
                TournamentGroupItem::class.java,
                { parent -> TournamentGroupItemViewHolder(parent, onTournamentClickListener) },
                true
            ),
            ViewHolderRegister(
                FaceToFaceTournamentGroupItem::class.java,
                ::FaceToFaceTournamentGroupItemViewHolder
            ),
            ViewHolderRegister(
                GamesTournamentGroupItem::class.java,
                ::GamesTournamentGroupItemViewHolder
            ),
            ViewHolderRegister(
                MainEventGroupItem::class.java,
                ::MainEventGroupItemViewHolder
            ),
            ViewHolderRegister(
                SearchHeaderGroupItem::class.java,
                ::SearchHeaderGroupItemViewHolder
            ),
            ViewHolderRegister(
                LineupGroupItem::class.java,
                ::LineupGroupItemViewHolder
            ),
            ViewHolderRegister(
                LeagueGroupItem::class.java,
                ::LeaguesGroupItemViewHolder
            )

        )

    // The lambdas read the favorite sets when a holder is created, so each holder gets the same
    // HashSet instance that the update methods below refill. FaceToFaceViewHolder draws both
    // face-to-face child classes.
    override val childViewRegisters: List<ViewHolderRegister<BaseChildViewHolder, ExpandableChildMarker>> =
        listOf(
            ViewHolderRegister(
                GameChildItem::class.java,
                { parent ->
                    GameChildItemViewHolder(
                        parent,
                        favoriteGamesIds,
                        onFavoriteGameClickListener,
                        onClockTickListener
                    )
                },
                true
            ),
            ViewHolderRegister(
                FaceToFaceCommonGameChildItem::class.java,
                ::FaceToFaceViewHolder,
                true
            ),
            ViewHolderRegister(
                FaceToFaceGameChildItem::class.java,
                ::FaceToFaceViewHolder,
                true
            ),
            ViewHolderRegister(
                TeamGameChildItem::class.java,
                ::TeamGameViewHolder,
                true
            ),
            ViewHolderRegister(
                SquadChildItem::class.java,
                ::TeamDetailsSquadViewHolder
            ),
            ViewHolderRegister(
                LineupChildItem::class.java,
                ::GameDetailsLineupsViewHolder
            ),
            ViewHolderRegister(
                MainEventChildItem::class.java,
                ::MainEventChildItemViewHolder
            ),
            ViewHolderRegister(
                SearchTournamentChildItem::class.java,
                { parent ->
                    SearchTournamentChildItemViewHolder(
                        parent,
                        favoriteTournamentsIds,
                        onFavoriteTournamentClickListener
                    )
                },
                true
            ),
            ViewHolderRegister(
                SearchTeamChildItem::class.java,
                { parent ->
                    SearchTeamChildItemViewHolder(
                        parent,
                        favoriteTeamsIds,
                        onFavoriteTeamClickListener
                    )
                },
                true
            ),
            ViewHolderRegister(
                LeagueChildItem::class.java,
                ::LeaguesChildItemViewHolder,
                true

            ),
            ViewHolderRegister(
                GameAdvChildItem::class.java,
                ::GameAdvViewHolder,
                true
            )
        )

    // Shared by reference with each GameChildItemViewHolder, and public, unlike the two sets
    // below.
    val favoriteGamesIds: HashSet<String> = hashSetOf()
    private val favoriteTeamsIds: HashSet<String> = hashSetOf()
    private val favoriteTournamentsIds: HashSet<String> = hashSetOf()

    // Applies a batch of live events to the indexed games. It returns true only when each event
    // either matched an indexed game or belongs to a match in state FINISHED or CANCELLED. For
    // example, with three events where two match and one is an unknown live match, size ends at 2
    // and the result is false. Game data changes on the calling thread, and only the notify calls
    // are posted to the handler.
    @Suppress("UNCHECKED_CAST")
    fun liveMatchesUpdate(
        liveMatchesData: List<LiveMatchEvent>,
        notifyAll: Boolean = false
    ): Boolean {
        var size = 0
        for (event in liveMatchesData) {
            val key = event.id
            // Only ids stored by prepareMainDataSource match here. An event for a game that was
            // never indexed takes the else branch.
            if (bufferMapping[key] != null) {
                val data = bufferMapping[key] as GameChildItem
                // Counted as handled even if nothing changes below. Scores and red cards keep the
                // larger of the stored and incoming values, with null read as 0, so a stored 2 and
                // an incoming 1 stays 2. Minute, stoppage time, state and status are taken from
                // the event as sent, and State.valueOf and Status.valueOf throw for a name with no
                // matching constant.
                size++
                val newGameData = data.game.copy(
                    minute = event.minute,
                    scoreHost = maxOf(data.game.scoreHost ?: 0, event.scoreHost ?: 0),
                    scoreGuest = maxOf(data.game.scoreGuest ?: 0, event.scoreGuest ?: 0),
                    stoppageTime = event.stoppageTime,
                    state = State.valueOf(event.state),
                    status = Status.valueOf(event.status),
                    redCardHost = maxOf(data.game.redCardHost ?: 0, event.cardsHost),
                    redCardGuest = maxOf(data.game.redCardGuest ?: 0, event.cardsGuest),
                    lastUpdateAt = now
                )
                // Only when checkForUpdate returns true is the game replaced and a refresh posted,
                // so each changed game posts its own refresh.
                if (data.game.checkForUpdate(newGameData)) {
                    data.game = newGameData
                    handler.post {
                        // notifyAll is read when the posted block runs. It chooses a full data-set
                        // change over a content change across every row.
                        if (notifyAll) {
                            notifyDataSetChanged()
                        } else {
                            // A game's row moves with the groups collapsed above it, so every
                            // row is refreshed.
                            notifyItemRangeChanged(0, itemCount)
                        }
                    }
                }
            } else if (State.valueOf(event.state) == State.FINISHED || State.valueOf(event.state) == State.CANCELLED) {
                // Unknown matches that are already over still count as handled
                size++
            }

        }
        // Equal counts mean that no event was left unmatched while its match was still running.
        return size == liveMatchesData.size
    }


    // Rebuilds the id index from scratch, then gives all groups, indexed or not, to the base
    // adapter. Call it before liveMatchesUpdate, because that method only finds games stored here.
    @Suppress("UNCHECKED_CAST")
    fun prepareMainDataSource(data: List<ExpandableGroup<*>>) {
        bufferMapping.clear()
        // Only TournamentGroupItem, keyed by tournamentId, and GamesTournamentGroupItem, keyed by
        // id, are indexed. Groups of other kinds, and their children, stay out of the index, and
        // so does a group whose id is null.
        data.forEach { group ->
            val groupId = when (group) {
                is TournamentGroupItem -> group.tournamentId
                is GamesTournamentGroupItem -> group.id
                else -> null
            }
            groupId?.let {
                bufferMapping[groupId] = group

                // A group whose items are null is indexed without children.
                val items = group.items as Iterable<Parcelable>?
                if (items != null) {
                    for (game in items) {
                        // A child that is not a GameChildItem gets a fresh random key, so it is
                        // stored but can never match an event id.
                        val id = if (game is GameChildItem) {
                            game.game.id
                        } else {
                            UUID.randomUUID().toString()
                        }
                        // If two children carry the same game id, the later one replaces the
                        // earlier, and only that one receives live updates.
                        bufferMapping[id] = game
                    }
                }
            }
        }
        // Runs after the index is built, so the index and the shown groups come from the same
        // list.
        updateAllGroups(data)

    }

    // Refills the set that the GameChildItemViewHolder instances already hold rather than making a
    // new one. It then redraws all rows so the favorite marks match the new list. Duplicate ids in
    // favoriteIds collapse to one entry.
    fun updateFavoriteGamesIds(favoriteIds: List<String>) {
        favoriteGamesIds.clear()
        favoriteGamesIds.addAll(favoriteIds)
        notifyDataSetChanged()
    }

    // Refills the team id set in place, which the search team rows read, then redraws all rows.
    fun updateFavoriteTeamsIds(favoriteIds: List<String>) {
        favoriteTeamsIds.clear()
        favoriteTeamsIds.addAll(favoriteIds)
        notifyDataSetChanged()
    }

    // Refills the tournament id set in place, which the search tournament rows read, then redraws
    // all rows.
    fun updateFavoriteTournamentsIds(favoriteIds: List<String>) {
        favoriteTournamentsIds.clear()
        favoriteTournamentsIds.addAll(favoriteIds)
        notifyDataSetChanged()
    }

}
