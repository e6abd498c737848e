/*
 * Fills the tournament spinner's rows with each entry's name and with an icon that is shown only
 * for tournament-type entries. The icon is loaded through an ImageIconsLoader injected by Koin.
 */
package score777.slg.com.score777.ui.teamdetails

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.android.core.extensions.setVisible
import com.dorbeno.app.common.entity.teamdetails.FilteredTournament
import com.dorbeno.app.common.entity.teamdetails.Type
import com.dorbeno.app.utils.ImageIconsLoader

import org.koin.core.KoinComponent
import org.koin.core.inject

import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon
import score777.slg.com.score777.ui.common.BaseSpinnerAdapter

class AllGamesSpinnerAdapter(
        context: Context,
        tournaments: List<FilteredTournament>
) : BaseSpinnerAdapter<FilteredTournament>(context, items = tournaments), KoinComponent {

    companion object {
        /**
         * The fragment builds the adapter through this method, which also sets item_spinner as the
         * drop-down row layout.
         */
        fun build(context: Context, tournamentsList: List<FilteredTournament>): AllGamesSpinnerAdapter {
            val adapter = AllGamesSpinnerAdapter(context, tournamentsList)
            adapter.setDropDownViewResource(R.layout.item_spinner)
            return adapter
        }
    }

    /**
     * Resolved lazily from Koin on first access.
     */
    private val imageIconsLoader: ImageIconsLoader by inject()

    override fun ImageView.updateIcon(tournament: FilteredTournament?) {
        // A null entry leaves the icon view's visibility and image untouched.
        if (tournament != null) {
            // Any other type, such as the LABEL header, hides the icon, so "all tournaments" shows
            // text only.
            if (tournament.type == Type.TOURNAMENT) {
                setVisible()
                showIcon(imageIconsLoader, tournament.image, false)
            } else {
                setGone()
            }
        }
    }

    override fun TextView.updateName(tournament: FilteredTournament?) {
        // A null entry clears the text.
        text = tournament?.name
    }
}
