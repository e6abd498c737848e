/*
 * Expandable list adapter for standings that starts with no items and receives its data later. It
 * registers a header group holder, a standings group holder and one standings child holder, each
 * keyed by its item class. The standings holders come from the PREVIEW or GENERAL variant of
 * StandingsViewType, fixed once at construction. onScrollToPosition is handed to the base adapter
 * unchanged and defaults to a no-op.
 */
package score777.slg.com.score777.ui.standings

import android.view.ViewGroup
import com.dorbeno.android.core.ui.adapter.expandable.BaseChildViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.BaseGroupViewHolder
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableChildMarker
import com.dorbeno.android.core.ui.adapter.expandable.ExpandableGroup
import com.dorbeno.android.core.ui.adapter.expandable.MultiTypeExpandableAdapter
import com.dorbeno.android.core.ui.adapter.expandable.ViewHolderRegister
import com.dorbeno.app.common.entity.HeaderGroupItem
import com.dorbeno.app.common.entity.StandingsChildItem
import com.dorbeno.app.common.entity.StandingsGroupItem
import com.dorbeno.app.common.entity.StandingsViewType
import score777.slg.com.score777.ui.common.HeaderGroupItemViewHolder

class StandingsAdapter(
    standingsViewType: StandingsViewType,
    onScrollToPosition: (Int) -> Unit = {}
) :
    MultiTypeExpandableAdapter<ExpandableChildMarker>(emptyList(), onScrollToPosition) {

    // HeaderGroupItem always uses HeaderGroupItemViewHolder, while the StandingsGroupItem holder
    // depends on the view type.
    override val groupViewRegisters: List<ViewHolderRegister<BaseGroupViewHolder, ExpandableGroup<*>>> =
        listOf(
            ViewHolderRegister(
                HeaderGroupItem::class.java,
                ::HeaderGroupItemViewHolder,
                true
            ),
            ViewHolderRegister(
                StandingsGroupItem::class.java,
                getGroupViewHolder(standingsViewType),
                false
            )
        )
    // StandingsChildItem is the only child type registered.
    override val childViewRegisters: List<ViewHolderRegister<BaseChildViewHolder, ExpandableChildMarker>> =
        listOf(
            ViewHolderRegister(
                StandingsChildItem::class.java,
                getChildViewHolder(standingsViewType),
                true
            )
        )

    // The when has no else branch, so a new StandingsViewType value will not compile until it is
    // mapped here and in getGroupViewHolder.
    private fun getChildViewHolder(viewType: StandingsViewType): (ViewGroup) -> BaseChildViewHolder = when (viewType) {
        StandingsViewType.PREVIEW -> ::StandingsPreviewChildItemViewHolder
        StandingsViewType.GENERAL -> ::StandingsChildItemViewHolder
    }

    private fun getGroupViewHolder(viewType: StandingsViewType): (ViewGroup) -> BaseGroupViewHolder = when (viewType) {
        StandingsViewType.PREVIEW -> ::StandingsPreviewGroupItemViewHolder
        StandingsViewType.GENERAL -> ::StandingsHeaderItemViewHolder
    }

}
