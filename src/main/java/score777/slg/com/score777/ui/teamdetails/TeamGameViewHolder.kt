/*
 * Binds one child row in an expandable list to a game played by a team. onBindItem passes a
 * TeamGameChildItem to build, which hides the state label and fills in the date and time. It then
 * draws the host and guest through the shared GameViewHolder helpers, flagging the winner. Finally
 * it shows a result badge judged from the team's side.
 */
package score777.slg.com.score777.ui.teamdetails

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.app.common.entity.ShortGameData
import com.dorbeno.app.common.entity.teamdetails.TeamGameChildItem
import com.dorbeno.app.extension.createGameResult
import com.dorbeno.app.extension.formatUnixTimeStampToGameEndDate
import com.dorbeno.app.extension.formatUnixTimeStampToGameStartTime
import com.dorbeno.app.extension.toMills
import com.dorbeno.uds.network.domain.Game
import com.dorbeno.uds.network.domain.TeamFull
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.bkgResId
import score777.slg.com.score777.extensions.nameResId
import score777.slg.com.score777.ui.common.GameViewHolder

class TeamGameViewHolder(
    parentView: ViewGroup
) : BaseChildViewHolder(parentView, R.layout.item_team_details_game) {

    /**
     * Sets everything a game row needs except the team-relative result, which buildResult adds.
     */
    private fun build(view: View, shortGameData: ShortGameData) {
        val stateTextView = view.findViewById<TextView>(com.dorbeno.app.R.id.state_text_view)
        stateTextView.setGone()

        buildTime(view, shortGameData)

        // A missing score counts as 0, so a game with both scores null reads as 0-0 and marks no
        // winner.
        val scoreHost = shortGameData.scoreHost ?: 0
        val scoreGuest = shortGameData.scoreGuest ?: 0

        // For example, 2-1 marks the host as winner and 1-1 marks neither side.
        val hasWinner = scoreHost != scoreGuest

        with(GameViewHolder) { view.buildHostTeam(
            shortGameData,
            isWinner = hasWinner && scoreHost > scoreGuest,
            isNeedShowResult = true
        ) }
        with(GameViewHolder) { view.buildGuestTeam(
            shortGameData,
            isWinner = hasWinner && scoreHost < scoreGuest,
            isNeedShowResult = true
        ) }
    }

    private fun build(view: View, item: TeamGameChildItem) {
        val game = item.game

        // The game's own tournament is passed in, so the shared team helpers get the data shape
        // they expect.
        val shortGameData = ShortGameData(game.tournament, game)
        build(view, shortGameData)
        buildResult(view, item.team, game)
    }

    private fun buildResult(
        view: View, team: TeamFull, game: Game
    ) {
        // The status comes from the game as seen by team.id, and that one status picks both the
        // badge text and its background.
        val gameResult = game.createGameResult(team.id)
        with(view.findViewById<TextView>(com.dorbeno.app.R.id.result_text_view)) {
            setVisible()
            setText(gameResult.status.nameResId)
            setBackgroundResource(gameResult.status.bkgResId)
        }
    }

    /**
     * Both labels format the same timestamp, converted to milliseconds: one as the end date and
     * one as the start time.
     */
    private fun buildTime(view: View, shortGame: ShortGameData) {
        view.findViewById<TextView>(com.dorbeno.app.R.id.date_text_view).apply {
            setVisible()
            text = shortGame.date.toMills().formatUnixTimeStampToGameEndDate()
        }
        view.findViewById<TextView>(com.dorbeno.app.R.id.time_text_view).apply {
            setVisible()
            text = shortGame.date.toMills().formatUnixTimeStampToGameStartTime()
        }
    }

    override fun onBindItem(
        childPosition: Int,
        item: ExpandableChildMarker?,
        root: ExpandableGroup<*>
    ) {
        // Only TeamGameChildItem is bound; a null or other marker leaves the recycled view as it
        // was.
        when (item) {
            is TeamGameChildItem -> build(itemView, item)
        }
    }
}
