/*
 * Multi-type list adapter that maps item classes to view holders for transcripts, match facts,
 * statistics, show-more buttons, tournaments, tournament games and teams. The three favoritable
 * holder types receive the same favoriteIds set and their optional click listener when they are
 * built. updateFavoriteIds refills that shared set and rebinds every row, so favorite markers
 * refresh without new holders.
 */
package score777.slg.com.score777.ui.common

import android.view.ViewGroup

import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.ShowMoreButtonItem
import com.dorbeno.app.common.entity.TeamItem
import com.dorbeno.app.common.entity.TournamentItem
import com.dorbeno.app.common.entity.gamedetails.MatchFactItem
import com.dorbeno.app.common.entity.gamedetails.StatisticItem
import com.dorbeno.app.common.entity.gamedetails.TranscriptItem
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameItem

import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener
import score777.slg.com.score777.ui.favorites.teams.OnFavoriteTeamClickListener
import score777.slg.com.score777.ui.favorites.tournaments.OnFavoriteTournamentClickListener
import score777.slg.com.score777.ui.gamedetails.ShowMoreButtonHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.MatchFactItemHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.StatisticItemViewHolder
import score777.slg.com.score777.ui.gamedetails.livecenter.TranscriptItemViewHolder
import score777.slg.com.score777.ui.teamdetails.TournamentItemViewHolder
import score777.slg.com.score777.ui.tournamentdetails.TournamentGameItemViewHolder

class MultiTypesAdapter(
    private val onFavoriteGameClickListener: OnFavoriteGameClickListener? = null,
    private val onFavoriteTeamClickListener: OnFavoriteTeamClickListener? = null,
    private val onFavoriteTournamentClickListener: OnFavoriteTournamentClickListener? = null
) : MultiTypeAdapter() {

    /**
     * Each favoritable holder is given this very set, so updates must change it in place rather
     * than replace it.
     */
    val favoriteIds = HashSet<String>()

    /**
     * Each ViewHolderBuilder pairs an item class with a factory taking the parent ViewGroup. The
     * favoritable entries use lambdas to pass the shared set and their listener, and set the extra
     * true flag.
     */
    override val holderBuilders = listOf(
        ViewHolderBuilder(TranscriptItem::class, ::TranscriptItemViewHolder),
        ViewHolderBuilder(ShowMoreButtonItem::class, ::ShowMoreButtonHolder),
        ViewHolderBuilder(MatchFactItem::class, ::MatchFactItemHolder),
        ViewHolderBuilder(
            TournamentItem::class,
            { parent: ViewGroup ->
                TournamentItemViewHolder(
                    parent,
                    favoriteIds,
                    onFavoriteTournamentClickListener
                )
            },
            true
        ),
        ViewHolderBuilder(
            TournamentGameItem::class,
            { parent: ViewGroup ->
                TournamentGameItemViewHolder(
                    parent,
                    favoriteIds,
                    onFavoriteGameClickListener
                )
            },
            true
        ),
        ViewHolderBuilder(
            TeamItem::class,
            { parent: ViewGroup ->
                TeamItemViewHolder(
                    parent,
                    favoriteIds,
                    onFavoriteTeamClickListener
                )
            },
            true
        ),
        ViewHolderBuilder(StatisticItem::class, ::StatisticItemViewHolder)
    )

    /**
     * Clearing before adding drops ids missing from the new list and collapses duplicates.
     * notifyDataSetChanged then rebinds all rows against the new contents.
     */
    fun updateFavoriteIds(favoriteIds: List<String>) {
        this.favoriteIds.clear()
        this.favoriteIds.addAll(favoriteIds)
        notifyDataSetChanged()
    }

}
