/*
 * Shows seasons in a spinner by name only: `updateIcon` always hides the icon view, and
 * `updateName` writes the season's name. `build` creates the adapter and sets `item_spinner` as
 * the layout for drop-down rows.
 */
package score777.slg.com.score777.ui.tournamentdetails.standings

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dorbeno.android.core.extensions.setGone
import com.dorbeno.uds.network.domain.Season

import score777.slg.com.score777.R
import score777.slg.com.score777.ui.common.BaseSpinnerAdapter

class SeasonsSpinnerAdapter(context: Context, seasons: List<Season>) :
        BaseSpinnerAdapter<Season>(context, items = seasons) {

    override fun ImageView.updateIcon(season: Season?) {
        setGone()
    }

    @SuppressLint("SetTextI18n")
    override fun TextView.updateName(season: Season?) {
        // A null season leaves the TextView's existing text unchanged instead of clearing it.
        season?.let {
            text = season.name
        }
    }

    companion object {

        fun build(context: Context, seasons: List<Season>): SeasonsSpinnerAdapter {
            return SeasonsSpinnerAdapter(context, seasons).apply { setDropDownViewResource(R.layout.item_spinner) }
        }
    }
}
