/*
 * Binds one past-game row under a head-to-head group. FaceToFaceGameChildItem is wrapped into
 * ShortGameData and also gets a result badge for its team. FaceToFaceCommonGameChildItem shows the
 * game alone, with the badge hidden. Each bind first resets the state and date views and fills
 * them according to the game state. It then draws both teams through GameViewHolder, with winner
 * flags computed from the score. The SpannableStringBuilder field is shared across binds of this
 * holder and cleared before each use.
 */
package score777.slg.com.score777.ui.gamedetails.livecenter.f2f

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.Team
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceCommonGameChildItem
import com.dorbeno.app.common.entity.gamedetails.f2f.FaceToFaceGameChildItem
import com.dorbeno.app.extension.createGameResult
import com.dorbeno.app.extension.formatUnixTimeStampToGameEndDate
import com.dorbeno.app.extension.formatUnixTimeStampToGameStartTime
import com.dorbeno.app.extension.toMills
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.State

import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.bkgResId
import score777.slg.com.score777.extensions.nameResId
import score777.slg.com.score777.ui.common.GameViewHolder

class FaceToFaceViewHolder(parentView: ViewGroup)
    : BaseChildViewHolder(parentView, R.layout.item_game_details_f2f_game) {

    val stateBuilder = SpannableStringBuilder()

    override fun onBindItem(childPosition: Int, item: ExpandableChildMarker?, root: ExpandableGroup<*>) {

        // Any other marker type, or null, leaves the row with whatever a previous bind drew.
        when (item) {

            is FaceToFaceGameChildItem     -> build(itemView, item)
            is FaceToFaceCommonGameChildItem -> {
                build(itemView, item.game)
                // A recycled row may still show a per-team row's badge.
                itemView.findViewById<TextView>(com.dorbeno.app.R.id.result_text_view).setGone()
            }
        }
    }

    private fun build(itemView: View, gameChildItem: FaceToFaceGameChildItem) {

        build(itemView, ShortGameData(gameChildItem.game.tournament, gameChildItem.game))
        buildResult(itemView, gameChildItem.team, gameChildItem.game)
    }

    private fun build(itemView: View, game: ShortGameData) {

        buildState(itemView, game)

        // Missing scores count as 0, so a game with host 2 and no guest score is drawn as 2:0 with
        // the host marked as winner.
        val scoreHost = game.scoreHost ?: 0
        val scoreGuest = game.scoreGuest ?: 0
        val isNotEqualScore = scoreHost != scoreGuest

        // The elvis binds tighter than the comparison, so this reads as scoreHost > (scoreGuest ?:
        // 0). With a 1:1 score both flags end up false and neither side is highlighted.
        val isHostWinner = isNotEqualScore && scoreHost > game.scoreGuest ?: 0
        with(GameViewHolder) { itemView.buildHostTeam(game, isHostWinner, true) }

        val isGuestWinner = isNotEqualScore && scoreHost < game.scoreGuest ?: 0
        with(GameViewHolder) { itemView.buildGuestTeam(game, isGuestWinner, true) }
    }

    private fun buildState(itemView: View, game: ShortGameData) {

        // The views are reset first because rows are recycled, and only the else branch below
        // shows the date view again.
        itemView.findViewById<TextView>(com.dorbeno.app.R.id.state_text_view).setVisible()
        itemView.findViewById<TextView>(com.dorbeno.app.R.id.date_text_view).setGone()

        when (game.state) {

            State.FINISHED      -> buildFinishedState(itemView, game, R.string.game_short_state_finished)
            State.CANCELLED     -> buildFinishedState(itemView, game, R.string.game_short_state_cancelled)
            State.RESULTS_ONLY  -> buildFinishedState(itemView, game, R.string.game_short_state_results_only)
            State.POSTPONED     -> buildFinishedState(itemView, game, R.string.game_short_state_postponed)
            State.LIVE          -> itemView.findViewById<TextView>(com.dorbeno.app.R.id.state_text_view)
                .text = itemView.resources.getText(R.string.game_short_state_live)
            // no state known: the texts are left as they are
            null                -> Unit
            else                -> {
                // Any other known state shows the start time in the state view and the date in the
                // now visible date view.
                itemView.findViewById<TextView>(com.dorbeno.app.R.id.state_text_view)
                    .text = game.date.toMills().formatUnixTimeStampToGameStartTime()

                itemView.findViewById<TextView>(com.dorbeno.app.R.id.date_text_view).run {

                    setVisible()
                    text = game.date.toMills().formatUnixTimeStampToGameEndDate()
                }
            }
        }
    }

    private fun buildFinishedState(itemView: View, game: ShortGameData, statusResId: Int) {

        // Two lines are built in one view: the status label, a newline, then the end date taken
        // from game.date.
        with(stateBuilder) {
            clear()
            append(itemView.resources.getText(statusResId))
            append('\n')
            append(game.date.toMills().formatUnixTimeStampToGameEndDate())
        }

        itemView.findViewById<TextView>(com.dorbeno.app.R.id.state_text_view).text = stateBuilder
    }

    private fun buildResult(itemView: View, team: Team, game: Game) {

        // The result is computed for this team's id, so the badge depends on which team the row
        // belongs to.
        val gameResult = game.createGameResult(team.id)

        itemView.findViewById<TextView>(com.dorbeno.app.R.id.result_text_view).run {
            // The view is made visible again because common rows hide it and may share recycled
            // holders.
            setVisible()
            setText(gameResult.status.nameResId)
            setBackgroundResource(gameResult.status.bkgResId)
        }
    }
}
