/*
 * Fills one tournament game row of the item_game layout. onBindItem accepts only a
 * TournamentGameItem and passes its game and game type to buildUI, which sets the status and time
 * area, then the host and guest team blocks, then the favorite toggle. The winner flags for bold
 * names and scores come from comparing the two scores, with a null score counted as zero. A single
 * SpannableStringBuilder is reused by the state, name and score builders. Each use clears it and
 * assigns it to a view before the next use begins, so these calls must stay sequential.
 */
package score777.slg.com.score777.ui.tournamentdetails

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.android.core.entity.ItemMarker
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.adapter.MultiTypeAdapter
import com.dorbeno.app.common.entity.ImageType
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameItem
import com.dorbeno.app.common.entity.tournamentdetails.TournamentGameType
import com.dorbeno.app.extension.formatUnixTimeStampToGameEndDate
import com.dorbeno.app.extension.formatUnixTimeStampToGameStartTime
import com.dorbeno.app.extension.toMills
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.State
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.data.rest.REST
import score777.slg.com.score777.ui.common.GameViewHolder
import score777.slg.com.score777.ui.favorites.games.OnFavoriteGameClickListener

class TournamentGameItemViewHolder(
    parentView: ViewGroup,
    private val favoriteGamesIds: HashSet<String>?,
    private val onFavoriteGameClickListener: OnFavoriteGameClickListener? = null
) : MultiTypeAdapter.ViewHolder(parentView, R.layout.item_game), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens in showIcon while a team icon is
     * loaded.
     */
    private val imageIconsLoader: ImageIconsLoader by inject()

    /**
     * Shared scratch buffer for spanned text, reused by buildFinishedState, buildName, buildScore
     * and the PLANNED branch of buildState.
     */
    private val textTimeBuilder: SpannableStringBuilder = SpannableStringBuilder()

    /**
     * Rows whose layout has no favorite_check_box return at once. When favoriteGamesIds is null,
     * isChecked is left as the view already had it.
     */
    private fun buildFavoriteState(
        view: View,
        game: ShortGameData
    ) {
        val favoriteCheckBoxView =
            view.findViewById<CheckedTextView>(R.id.favorite_check_box) ?: return
        favoriteGamesIds?.let {
            favoriteCheckBoxView.isChecked = it.contains(game.id)
        }
        // The branch reads isChecked at click time and does not toggle the box itself: a checked
        // box asks the listener to delete the favorite, an unchecked one asks it to add. The shown
        // check changes only when the row is bound again with new ids.
        favoriteCheckBoxView.setOnClickListener {
            if (favoriteCheckBoxView.isChecked) {
                onFavoriteGameClickListener?.onDeleteFavoriteGameClicked(game)
            } else {
                onFavoriteGameClickListener?.onAddFavoriteGameClicked(game)
            }
        }
    }

    /**
     * Shows the state label above the end date, for example the cancelled label, a newline, then
     * the formatted date, and hides the minutes view.
     */
    private fun buildFinishedState(
        view: View,
        game: ShortGameData,
        stateResId: Int
    ) {
        textTimeBuilder.clear()
        textTimeBuilder.append(view.resources.getText(stateResId))
        textTimeBuilder.append('\n')
        textTimeBuilder.append(game.date.toMills().formatUnixTimeStampToGameEndDate())
        view.findViewById<TextView>(R.id.time_text_view).run {
            setVisible()
            text = textTimeBuilder
        }
        view.findViewById<TextView>(R.id.minutes_text_view).run {
            setGone()
        }
    }

    /**
     * The team icon is loaded for every game type. Only LAST and PLANNED also set the name, red
     * cards and score, so other types update just the icon.
     */
    private fun buildGuestTeam(
        view: View,
        game: ShortGameData,
        gameType: TournamentGameType,
        isWinner: Boolean
    ) {
        val guestTeamLayoutView = view.findViewById<View>(R.id.guest_team_layout)
        guestTeamLayoutView.apply {
            val iconImageView = findViewById<ImageView>(R.id.icon_image_view)
            iconImageView.showIcon(game.imageGuest)
            when (gameType) {
                TournamentGameType.LAST -> {
                    // The lookup is scoped to the guest layout because both team layouts reuse the
                    // same child ids.
                    val nameTextView = guestTeamLayoutView.findViewById<TextView>(R.id.name_text_view)
                    buildName(nameTextView, game.guestTeam.name, isWinner)
                    buildRedCards(guestTeamLayoutView, game.redCardGuest)
                    val scoreTextView = guestTeamLayoutView.findViewById<TextView>(R.id.score_text_view)
                    buildScore(scoreTextView, game.scoreGuest, isWinner)
                }
                // Planned games have no result yet, so red cards and score are hidden rather than
                // left over from a recycled row.
                TournamentGameType.PLANNED -> {
                    val nameTextView = guestTeamLayoutView.findViewById<TextView>(R.id.name_text_view)
                    buildName(nameTextView, game.guestTeam.name, isWinner)
                    findViewById<TextView>(R.id.red_cards_text_view).run {
                        setGone()
                    }
                    findViewById<TextView>(R.id.score_text_view).run {
                        setGone()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Mirrors buildGuestTeam for the host side, reading the host icon, name, red cards and score.
     */
    private fun buildHostTeam(
        view: View,
        game: ShortGameData,
        gameType: TournamentGameType,
        isWinner: Boolean
    ) {
        val hostTeamLayoutView = view.findViewById<View>(R.id.host_team_layout)
        hostTeamLayoutView.apply {
            val iconImageView = findViewById<ImageView>(R.id.icon_image_view)
            iconImageView.showIcon(game.imageHost)
            when (gameType) {
                TournamentGameType.LAST -> {
                    val nameTextView = hostTeamLayoutView.findViewById<TextView>(R.id.name_text_view)
                    buildName(nameTextView, game.hostTeam.name, isWinner)
                    buildRedCards(hostTeamLayoutView, game.redCardHost)
                    val scoreTextView = hostTeamLayoutView.findViewById<TextView>(R.id.score_text_view)
                    buildScore(scoreTextView, game.scoreHost, isWinner)
                }
                TournamentGameType.PLANNED -> {
                    val nameTextView = hostTeamLayoutView.findViewById<TextView>(R.id.name_text_view)
                    buildName(nameTextView, game.hostTeam.name, isWinner)
                    findViewById<TextView>(R.id.red_cards_text_view).run {
                        setGone()
                    }
                    findViewById<TextView>(R.id.score_text_view).run {
                        setGone()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * A null name shows as empty text. When isWinner is set, a bold span covers the whole name.
     */
    private fun buildName(
        nameTextView: TextView,
        name: String?,
        isWinner: Boolean
    ) {
        textTimeBuilder.clear()
        textTimeBuilder.append(name.orEmpty())
        if (isWinner) {
            textTimeBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                textTimeBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        nameTextView.text = textTimeBuilder
    }

    /**
     * A null count, like a count of zero or less, hides it, so a recycled row keeps no old count.
     */
    private fun buildRedCards(view: View, redCard: Int?) {
        (redCard ?: 0).let {
            view.findViewById<TextView>(R.id.red_cards_text_view).run {
                if (it > 0) {
                    setVisible()
                    text = it.toString()
                } else {
                    setGone()
                }
            }
        }
    }

    /**
     * A null score is shown as "0", matching buildUI, which also counts a null score as zero when
     * it picks the winner.
     */
    private fun buildScore(scoreTextView: TextView, score: Int?, isWinner: Boolean) {
        textTimeBuilder.clear()
        textTimeBuilder.append(score?.toString() ?: "0")
        if (isWinner) {
            textTimeBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                textTimeBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        scoreTextView.text = textTimeBuilder
    }

    /**
     * state_text_view is hidden for every type first. Types other than PLANNED and LAST then
     * return with nothing else changed.
     */
    private fun buildState(
        view: View,
        game: ShortGameData,
        gameType: TournamentGameType
    ) {
        view.findViewById<TextView>(R.id.state_text_view).run {
            setGone()
        }

        when (gameType) {
            TournamentGameType.PLANNED -> {
                // For a planned game, the buffer holds the date formatted by the end-date
                // formatter. It goes to date_text_view, while time_text_view gets the start time.
                textTimeBuilder.clear()
                textTimeBuilder.append(game.date.toMills().formatUnixTimeStampToGameEndDate())
                view.findViewById<TextView>(R.id.time_text_view).run {
                    setVisible()
                    text = game.date.toMills()
                        .formatUnixTimeStampToGameStartTime()
                }
                view.findViewById<TextView>(R.id.date_text_view).run {
                    setVisible()
                    text = textTimeBuilder
                }
                view.findViewById<TextView>(R.id.minutes_text_view).run {
                    setGone()
                }
            }
            TournamentGameType.LAST -> {
                // A LAST game with no state returns here, leaving the time, minutes and date views
                // as a previous bind left them.
                val state = game.state ?: return
                when (state) {
                    State.CANCELLED -> {
                        buildFinishedState(view, game, R.string.game_short_state_cancelled)
                    }
                    State.FINISHED -> {
                        buildFinishedState(view, game, R.string.game_short_state_finished)
                    }
                    State.POSTPONED -> {
                        buildFinishedState(view, game, R.string.game_short_state_postponed)
                    }
                    State.LIVE -> {
                        // with(GameViewHolder) brings buildStateLive into scope as an extension on
                        // View, so the live layout comes from that shared holder.
                        with(GameViewHolder) { view.buildStateLive(game) }
                    }
                    State.RESULTS_ONLY -> {
                        buildFinishedState(view, game, R.string.game_short_state_results_only)
                    }
                    else -> {
                        view.findViewById<TextView>(R.id.minutes_text_view).setGone()
                        view.findViewById<TextView>(R.id.time_text_view).run {
                            setVisible()
                            text = game.date.toMills()
                                .formatUnixTimeStampToGameStartTime()
                        }
                    }
                }
                // For LAST games the separate date view is hidden after every branch that did not
                // return early, since finished states already put the date inside time_text_view.
                view.findViewById<TextView>(R.id.date_text_view).run {
                    setGone()
                }
            }
            else -> return
        }
    }

    /**
     * A null game leaves the row untouched. buildState runs before the team builders, and all of
     * them share textTimeBuilder in turn.
     */
    private fun buildUI(
        view: View,
        game: ShortGameData?,
        gameType: TournamentGameType
    ) {
        game?.let {
            buildState(view, it, gameType)
            val scoreHost = it.scoreHost ?: 0
            val scoreGuest = it.scoreGuest ?: 0
            // For example, host 2 and guest null gives 2 against 0, so only the host is bold. At
            // 1–1, or for a planned game with both scores null (0–0), neither side is bold.
            val hostIsWinner = scoreHost != scoreGuest && scoreHost > scoreGuest
            buildHostTeam(view, it, gameType, hostIsWinner)
            val guestIsWinner = scoreHost != scoreGuest && scoreHost < scoreGuest
            buildGuestTeam(view, it, gameType, guestIsWinner)
            buildFavoriteState(view, it)
        }
    }

    /**
     * Turns the stored image path into a URL with REST.buildImageUrl and loads it into this view
     * as a TEAM image.
     */
    private fun ImageView.showIcon(imagePath: String?) {
        imageIconsLoader.loadByPath(
                this,
                REST.buildImageUrl(imagePath),
                ImageType.TEAM
            )
    }

    override fun <ItemType : ItemMarker> onBindItem(
        item: ItemType,
        layoutParams: LayoutParams
    ) {
        // Only TournamentGameItem is bound here, and layoutParams goes unused for it. Any other
        // item type is handed to the base view holder.
        if (item is TournamentGameItem) {
            buildUI(itemView, item.game, item.gameType)
        } else {
            super.onBindItem(item, layoutParams)
        }
    }
}
