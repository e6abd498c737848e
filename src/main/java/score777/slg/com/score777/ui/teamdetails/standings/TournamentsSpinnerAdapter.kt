/*
 * Shows tournaments in a spinner, each row with its category icon and a label. The base adapter
 * calls the two overrides for each row, and the icon loader is injected through Koin. build also
 * sets the drop-down row layout.
 */
package score777.slg.com.score777.ui.teamdetails.standings

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorbeno.app.utils.ImageIconsLoader
import com.dorbeno.uds.network.domain.Tournament
import org.koin.core.KoinComponent
import org.koin.core.inject
import score777.slg.com.score777.R
import score777.slg.com.score777.extensions.showIcon
import score777.slg.com.score777.ui.common.BaseSpinnerAdapter

class TournamentsSpinnerAdapter(
    context: Context,
    tournaments: List<Tournament>
) : BaseSpinnerAdapter<Tournament>(context, items = tournaments), KoinComponent {

    private val imageIconsLoader: ImageIconsLoader by inject()

    override fun ImageView.updateIcon(tournament: Tournament?) {

        // A null tournament or category gives a null URL, which is passed to showIcon unchanged.
        val iconUrl = tournament?.category?.image
        showIcon(imageIconsLoader, iconUrl, false)
    }

    @SuppressLint("SetTextI18n")
    override fun TextView.updateName(tournament: Tournament?) {
        // Without a season only the category name shows.
        tournament?.run { this@updateName.text = "${category.name} ${seasons?.firstOrNull()?.name ?: ""}" }
    }

    companion object {
        fun build(
            context: Context,
            tournamentsList: List<Tournament>
        ) = TournamentsSpinnerAdapter(context, tournamentsList).also {
            // Only build applies item_spinner to drop-down rows, so constructing the adapter
            // directly skips this step.
            it.setDropDownViewResource(R.layout.item_spinner)
        }
    }
}
