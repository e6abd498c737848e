/*
 * Group header for the full standings table, using the base group binding with its own layout.
 */
package score777.slg.com.score777.ui.standings

import android.view.ViewGroup

import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder

import score777.slg.com.score777.R

class StandingsHeaderItemViewHolder(contextProvider: ViewGroup) :
    BaseGroupViewHolder(contextProvider, R.layout.item_standings_header)
